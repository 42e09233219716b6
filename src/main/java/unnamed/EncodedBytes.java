package unnamed;

final class EncodedBytes extends ByteArrayProvider {
    EncodedBytes(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] encodedBytes() {
        return ByteDecoder.decode("");
    }
}
