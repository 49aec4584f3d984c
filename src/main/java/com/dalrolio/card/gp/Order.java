package com.dalrolio.card.gp;

/**
 * Plain holder for one in-app purchase; all fields are public and mutable.
 */
public final class Order {
	/** Product identifier of the in app purchase. */
	public String productId;
	
	/** Order id of in app purchase. */
	public String orderId;
	
	/** Is subscription. */
	public boolean isSubscription;
	
}
