/*
 * Holds one page of a micro-lesson: flags and ids, a page type, and objects for resources, lines,
 * background, rule and content. copyFrom assigns the other page's object references without
 * duplicating them, so both pages then share the same background, rule, resources and content. It
 * leaves keyFrame, creatorId, id and lines as they were. Page types travel as the integers 1 to 5
 * through setPageType and PageType.fromValue.
 */
package com.quanelia.zenolib.microclass;

public class WeikePage {

	/** 是否关键帧 **/
	private boolean keyFrame;

	/** 发送人id **/
	private int creatorId;

	/** 状态 **/
	private int status;

	private long id;

	/** 页类型:: 1-白板（绘画内容），2-Office文档，3-Web网页，4-图片，5-PPT文件 **/
	private PageType pageType = PageType.WHITEBOARD;

	private PageResources weikePageContent = new PageResources();

	private android.support.v4.util.LongSparseArray lines = new android.support.v4.util.LongSparseArray();


	private BackgroundInfo backGround = new BackgroundInfo();

	private TeacherRule teacherRule = new TeacherRule();

	private PageContent content = new PageContent();

	public WeikePage() {

	}

	public WeikePage copyFrom(WeikePage p) {
		this.pageType = p.pageType;
		this.status = p.status;
		this.backGround = p.backGround;
		this.teacherRule = p.teacherRule;
		this.weikePageContent = p.weikePageContent;
		this.content = p.content;
		return this;
	}

	public BackgroundInfo getBackGround() {
		return backGround;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLines(android.support.v4.util.LongSparseArray mark) {
		this.lines = mark;
	}

	public void setWeikePageContent(PageResources weikePageContent) {
		this.weikePageContent = weikePageContent;
	}

	public void setKeyFrame(boolean keyFrame) {
		this.keyFrame = keyFrame;
	}

	public TeacherRule getTeacherRule() {
		return teacherRule;
	}

	public void setPageType(int type) {
		// An unmatched code such as 6 makes fromValue return null, and that null is stored as the
		// page type.
		this.pageType = PageType.fromValue(type);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isKeyFrame() {
		return keyFrame;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public PageType getPageType() {
		return pageType;
	}

	public long getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public PageResources getWeikePageContent() {
		return weikePageContent;
	}

	public android.support.v4.util.LongSparseArray getLines() {
		// setLines may store null, so the map is recreated on demand and callers always receive a
		// non-null array.
		if (lines == null) {
			lines = new android.support.v4.util.LongSparseArray();
		}
		return lines;
	}

	public PageContent getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "WeikePage{" + "isKeyFrame=" + keyFrame + ", creatorId="
				+ creatorId + ", status=" + status + ", id=" + id + ", type="
				+ pageType + ", weikePageContent=" + weikePageContent
				+ ", lines=" + lines + ", backGround=" + backGround
				+ ", teacherRule=" + teacherRule + ", mContent=" + content
				+ "}";
	}

	public enum PageType {

		WHITEBOARD,// 白板
		DOCUMENT,// office文档
		WEB,// 网页
		PICTURE,// 图片
		PPT;// PPT文件

		private int value = 0;

		static {
			WHITEBOARD.value = 1;
			DOCUMENT.value = 2;
			WEB.value = 3;
			PICTURE.value = 4;
			PPT.value = 5;
		}

		private PageType() {

		}

		public static PageType fromValue(int value) {
			PageType[] allTypes = PageType.values();
			for (PageType type : allTypes) {
				if (type.value == value) {
					return type;
				}
			}
			// Returns null for an unmatched code, with no default constant.
			return null;
		}


		public int getValue() {
			return value;
		}

	}

}
