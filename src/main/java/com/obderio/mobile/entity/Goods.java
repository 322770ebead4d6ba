package com.obderio.mobile.entity;

import java.io.Serializable;

/**
 * A goods item of the shop, as the backend sends it (list, detail and cart entries).
 * The cart and the order keep the chosen quantity in number.
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = 1L;
	private String goods_id = "";
	private String cat_id = ""; // 分类
	private String goods_name = "";
	private String shop_price = ""; // 售价
	private String market_price = ""; // 市场价
	private String tag_name = ""; // 标签
	private String goods_thumb = ""; // 缩略图地址
	private String goods_img = ""; // 大图地址
	private String goods_desc = ""; // 描述
	private String goods_url = ""; // 详情网页地址
	private String info = ""; // 简介
	private String specs = ""; // 规格
	private String unit = ""; // 单位
	private String surplus_time = ""; // 剩余时间，毫秒；空为不限时
	private String number = ""; // 数量

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getShop_price() {
		return shop_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getTag_name() {
		return tag_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public String getGoods_url() {
		return goods_url;
	}

	public String getInfo() {
		return info;
	}

	public String getSpecs() {
		return specs;
	}

	public String getUnit() {
		return unit;
	}

	public String getSurplus_time() {
		return surplus_time;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
