/*
 * String constants naming report events for the datareport package, each value spelled exactly
 * like its constant name.
 */
package com.cylerex.datareport.report

/**
 * The only key here without the FA_ prefix.
 */
const val Face_enter = "Face_enter"

//语音
const val FA_Recording_permission = "FA_Recording_permission"// 语音权限请求
const val FA_lan_click = "FA_lan_click"// 语言点击
const val FA_lan_click_success = "FA_lan_click_success"//点击后-语言切换成功

const val FA_voice_input_success = "FA_voice_input_success"//语音输入-成功
const val FA_voice_input_fail = "FA_voice_input_fail"//语音输入失败
const val FA_result_Voice_broadcast = "FA_result_Voice_broadcast"//语音播报
const val FA_result_copy = "FA_result_copy"//复制
const val FA_result_collect = "FA_result_collect"//收藏
const val FA_result_history = "FA_result_history"//历史记录按钮

/**
 * Keyboard input reports success and failure as separate keys, like the voice input pair above.
 */
const val FA_keyboard_input_success = "FA_keyboard_input_success"//键盘输入-成功
const val FA_keyboard_input_fail = "FA_keyboard_input_fail"//键盘输入失败
