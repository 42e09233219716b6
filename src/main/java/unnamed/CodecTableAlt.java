package unnamed;

final class CodecTableAlt {
    static final ByteDecoder[] codecs = new ByteDecoder[]{
            new ByteDecoderC(ByteDecoder.decode("")),
            new ByteDecoderD(ByteDecoder.decode(""))
    };
}
