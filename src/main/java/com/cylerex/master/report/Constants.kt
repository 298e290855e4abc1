package com.cylerex.master.report

// 【打开人脸表情界面】event_id = “Face_enter”
const val Face_enter ="Face_enter"
// 【录音授权】event_id = “FA_Recording_permission”
const val FA_Recording_permission ="FA_Recording_permission"
// 【语种切换】（语音输入模式切换语言的总次数）event_id = “FA_lan_click_success”
const val FA_lan_click_success ="FA_lan_click_success"
// 【语音成功输入】event_id = “FA_voice_input_success”
const val FA_voice_input_success ="FA_voice_input_success"
// 【语音输入失败】event_id = “FA_voice_input_fail”
const val FA_voice_input_fail ="FA_voice_input_fail"
// 【通过语音播放结果】event_id=“FA_result_Voice_broadcast”
const val FA_result_Voice_broadcast ="FA_result_Voice_broadcast"
// 【复制结果】event_id = “FA_result_copy”
const val FA_result_copy ="FA_result_copy"
// 【收藏夹保存次数】event_id = “FA_result_collect”
const val FA_result_collect ="FA_result_collect"
// 【历史记录增加一条数据（非重复值）】event_id = “FA_result_history”
const val FA_result_history ="FA_result_history"
// 【键盘识别成功】（键盘识别成功次数）event_id = “FA_keyboard_input_success”
const val FA_keyboard_input_success ="FA_keyboard_input_success"
// 【键盘识别失败】（键盘识别失败次数）event_id = “FA_keyboard_input_fail”
const val FA_keyboard_input_fail ="FA_keyboard_input_fail"
