// Stand-in for a CSR GAIA packet: only the payload bytes the app reads.
package com.csr.gaia.library;

public class GaiaPacket {

	private final byte[] payload;

	public GaiaPacket(byte[] payload) {
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}
}
