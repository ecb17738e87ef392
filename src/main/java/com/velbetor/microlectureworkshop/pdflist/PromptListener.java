package com.velbetor.microlectureworkshop.pdflist;

/**
 * 监听接口
 */
public interface PromptListener {

	/**
	 * 确认
	 * @param tag
	 * 			标识类型：唯一的判断依据
	 */
	public void onConfirmed(int tag);

	/**
	 * 取消
	 * @param tag
	 * 			标识类型：唯一的判断依据
	 */
	public void onCancelled(int tag);

}
