package com.lanrarel.qbaby.activity;

/** 其他关系选择：与全部关系选择同一个页面 */
public class BabyOtherRelaitionActivity extends BabyAllRelaitionActivity {
}
