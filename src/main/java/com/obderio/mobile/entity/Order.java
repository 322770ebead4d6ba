package com.obderio.mobile.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An order: its goods, price, payment and where it goes (an address, or a pick-up point when istake is "1").
 * order_status: "1" done, "2" paid, "3" unpaid.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;
	private String order_id = "";
	private String order_sn = ""; // 订单号
	private String order_status = "";
	private String pay_fee = ""; // 实付金额
	private String payment = ""; // "1" 微信, "2" 支付宝
	private List<Goods> goods = new ArrayList<Goods>();
	private String cname = ""; // 优惠券名称
	private String fcname = ""; // 活动名称
	private String istake = ""; // "1" 自提
	private String address = ""; // 配送地址
	private String takeaddress_info = ""; // 自提点地址
	private String takeinfo = ""; // 自提说明
	private String add_time = ""; // 下单时间，秒

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getPay_fee() {
		return pay_fee;
	}

	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}

	public String getPayment() {
		return payment;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	public String getCname() {
		return cname;
	}

	public String getFcname() {
		return fcname;
	}

	public String getIstake() {
		return istake;
	}

	public String getAddress() {
		return address;
	}

	public String getTakeaddress_info() {
		return takeaddress_info;
	}

	public String getTakeinfo() {
		return takeinfo;
	}

	public String getAdd_time() {
		return add_time;
	}
}
