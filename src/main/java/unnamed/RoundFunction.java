package unnamed;

/**
 * One pass of a bitsliced circuit over the state its implementation was built with.
 */
interface RoundFunction {
	void transform(byte[] input, byte[] output);
}
