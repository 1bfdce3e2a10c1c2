/*
 * Stand-in for the IM service's client (com.alibaba.wukong.push): one custom push.
 */
package com.alibaba.wukong.push;

public class CustomData {
}
