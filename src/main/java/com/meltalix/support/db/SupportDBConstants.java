package com.meltalix.support.db;

/**
 * 本地数据库常量配置
 * 
 * 
 */

public class SupportDBConstants {

	// 数据库名
	public static final String DB_IGAME_EVENT = "igame_event.db";
	/**
	 * Payment tables google_play, one_store and mycard share one column set keyed by
	 * egls_order_id. The strings below are stored column names. Tables are created with CREATE
	 * TABLE IF NOT EXISTS, so changing a string affects only newly created tables; existing tables
	 * keep their old names.
	 */
	public static final String DB_IGAME_PAYMENT = "igame_payment.db";

	// 数据表 - 事件数据
	public static final String TABLE_NAME_EVENT = "EVENT";

	// 数据表 - 支付-订单校验-Google_Play
	public static final String TABLE_GOOGLE_PLAY = "google_play";

	// 数据表 - 支付-订单校验-One_Store
	public static final String TABLE_ONE_STORE = "one_store";

	// 数据表 - 支付-订单校验-Mycard
	public static final String TABLE_MYCARD = "mycard";

	// 字段 - 应用ID
	public static final String FIELD_APP_ID = "app_id";

	// 字段 - CP订单
	public static final String FILED_CP_ORDER_ID = "cp_order_id";

	// 字段 - EGLS订单
	public static final String FIELD_EGLS_ORDER_ID = "egls_order_id";

	// 字段 - 渠道订单
	public static final String FIELD_CHANNEL_ORDER_ID = "channel_order_id";

	// 字段 - 事件名
	public static final String FIELD_EVENT_NAME = "event_name";

	// 字段 - 事件数据
	public static final String FIELD_EVENT_DATA = "event_data";

	// 字段 - 事件时间
	public static final String FIELD_EVENT_TIME = "event_time";

	// 字段 - 购买价格
	public static final String FIELD_PURCHASE_COST = "purchase_cost";

	// 字段 - 购买商品
	public static final String FIELD_PURCHASE_PRODUCT = "purchase_product";

	// 字段 - 购买签名
	public static final String FIELD_PURCHASE_SIGNATURE = "purchase_signature";

	// 字段 - 购买Token
	public static final String FIELD_PURCHASE_TOKEN = "purchase_token";

	// 字段 - 购买时间
	public static final String FIELD_PURCHASE_TIME = "purhase_time";

	// 字段 - 购买渠道第一次返回的Data
	public static final String FIELD_PURCHASE_DATA = "purchase_data";
	
	// 备用字段1~5
	public static final String FIELD_EXTRA_1 = "extra_1";
	public static final String FIELD_EXTRA_2 = "extra_2";
	public static final String FIELD_EXTRA_3 = "extra_3";
	public static final String FIELD_EXTRA_4 = "extra_4";
	public static final String FIELD_EXTRA_5 = "extra_5";
	
}
