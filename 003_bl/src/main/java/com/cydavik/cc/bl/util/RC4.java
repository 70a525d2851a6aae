package com.cydavik.cc.bl.util;

public final class RC4  {
	private int x, y;
	byte[] S = new byte[256];

	/**
	 * keyLen must be positive and at most key.length. Key bytes are reused cyclically over the 256
	 * steps.
	 */
	public RC4(byte[] key, int keyLen) {
		initKey(key, keyLen);
	}

	/**
	 * Encrypting and decrypting are the same operation. x, y and S carry over between calls, so
	 * consecutive calls continue one keystream. in and out may be the same array.
	 */
	public void rc4(byte[] in, byte[] out, int len) {

		int ix;
		int xorIndx;
		byte t;

		for (ix = 0; ix < len; ix++) {
			/*
			 * increment 'x', mod the result with 256 and access the array
			 * element at position 'x'. 'S' is the permutation of value 0 to
			 * 255.
			 */

			x = ((x + 1) & 0xff);
			y = ((S[x] + y) & 0xff);
			t = S[x];
			S[x] = S[y];
			S[y] = t;
			xorIndx = ((S[x] + S[y]) & 0xff);
			out[ix] = (byte) (in[ix] ^ S[xorIndx]);
		}
	}

	private void initKey(byte[] key, int keyLen) {

		int ix1, ix2;
		byte t;

		ix1 = ix2 = 0;

		y = x = 0;
		for (int i = 0; i < 256; i++) {
			S[i] = (byte) i;
		}

		for (int ix = 0; ix < 256; ++ix) {
			ix2 = ((((key[ix1] & 0xff) + S[ix]) + ix2) & 0xff);
			t = S[ix];
			S[ix] = S[ix2];
			S[ix2] = t;
			ix1 = (ix1 + 1) % keyLen;
		} // end of for ix
	} // end of initKey

};
