package com.lanrarel.qbaby.view;

// 只作为字段类型使用，没有成员被调用
public class SoundPlayer {
}
