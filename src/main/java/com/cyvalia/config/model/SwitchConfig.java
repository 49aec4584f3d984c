package com.cyvalia.config.model;

import java.util.HashMap;

/**
 * 入口开关（v2 的 data）：开关名 -> 值
 */
public class SwitchConfig extends HashMap<String, Object> {
}
