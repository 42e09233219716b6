package unnamed;

final class CodecTable {
    static final ByteDecoder[] codecs = new ByteDecoder[]{
            new ByteDecoderA(ByteDecoder.decode("")),
            new ByteDecoderB(ByteDecoder.decode(""))
    };
}
