/*
 * Mutable int state with no methods; RoundTransform works on one instance's fields directly.
 */
package unnamed;

/**
 * The word fields that RoundTransform reads and overwrites in place.
 */
final class BitslicedState {
	/**
	 * Package-private, non-final, and zero until written.
	 */
	int A, B, C, D, F, G, H, I, J, K, L, M, N, O, P, Q;
	int S, T, V, W, X, Y, a, aA, aB, aC, aD, aE, aG, aH, aI, aJ;
	int aK, aL, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ, aa;
	int ab, ac, ae, af, ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar;
	int as, at, au, av, aw, ax, ay, az, b, bA, bB, bC, bD, bE, bF, bG;
	int bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bT, bU, bV, bW, bX;
	int bY, bZ, ba, bb, bc, bd, be, bg, bh, bi, bj, bk, bl, bm, bn, bo;
	int bp, bq, br, bs, bt, bu, bv, bw, bx, by, bz, c, cb, cc, cd, ce;
	int cf, cg, ch, ci, d, e, f, g, h, i, j, k, l, n, o, p;
	int q, r, s, t, u, v, w, x, y, z;
}
