/*
 * Pairs each game with a product ID and a function ID, both kept as strings and exposed through
 * two getters.
 */
package com.tortetix.gamesdk.statistics;

public enum GameProduct {
	DOOM_RACING("140", "645"),BUBBLE_FISH("143", "654"),PULULU("71", "656"),CROESUS_CASINO("159", "719"),FURY_RACING("165", "746");
	
	String productId;
	String functionId;
	
	private GameProduct(String productId, String functionId) {
		this.productId = productId;
		this.functionId = functionId;
	}
	
	public String getProductId() {
		return productId;
	}
	
	public String getFunctionId() {
		return functionId;
	}
}
