/*
 * Passes its array to ByteArrayProvider and supplies default bytes decoded by ByteDecoder.
 */
package unnamed;

final class EmptyByteArrayHolderA extends ByteArrayProvider {

    EmptyByteArrayHolderA(byte[] arr) {
        super(arr);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return ByteDecoder.decode("");
    }

}
