// Stand-in for the UC game SDK, which no registry serves: what the game asks to pay (only the amount is read).
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private float amount;

	public void setAllowContinuousPay(boolean b) { }
	public void setCustomInfo(String s) { }
	public void setServerId(int id) { }
	public void setRoleId(String s) { }
	public void setRoleName(String s) { }
	public void setTransactionNumCP(String s) { }
	public void setAmount(float amount) { this.amount = amount; }
	public float getAmount() { return amount; }
}
