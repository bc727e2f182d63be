package com.selvimex.deviceintegrations.spike_point_to_point;

import java.io.Serializable;

public class SpikedataP2P implements Serializable {

	private static final long serialVersionUID = 1L;

	private P2P P2P;

	public P2P getP2P() {
		return P2P;
	}

	public void setP2P(P2P P2P) {
		this.P2P = P2P;
	}
}
