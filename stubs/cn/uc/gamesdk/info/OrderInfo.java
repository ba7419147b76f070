// Part of the stand-in for the UC platform's sign-in and billing SDK (served by no registry); see UCGameSDK.
package cn.uc.gamesdk.info;

public class OrderInfo {
	private final String orderId;

	public OrderInfo(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
