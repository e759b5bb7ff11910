/*
 * Holds five display strings for one store and drug, each set separately. The class has setters
 * only, and price and distance stay as text rather than numbers.
 */
package com.fenrivan.regionmt.drugstore;

/**
 * 药店: one store offering a drug, as DrugStoreJsonUtil fills it.
 */
public class DrugStore {
	private String storeName;
	private String drugName;
	private String price;
	private String address;
	private String distance;

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
