/*
 * Hands its array to ByteArrayProvider; default bytes come from ByteDecoder's decoding.
 */
package unnamed;

final class EmptyByteArrayHolderB extends ByteArrayProvider {

    EmptyByteArrayHolderB(byte[] arr) {
        super(arr);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return ByteDecoder.decode("");
    }

}
