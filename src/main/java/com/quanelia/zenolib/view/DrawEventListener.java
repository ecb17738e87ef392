package com.quanelia.zenolib.view;

import com.quanelia.zenolib.microclass.PageElement;

/** Names each stroke when it is finished on a MicroClassRecordView. */
public interface DrawEventListener {

    String getShapeName(PageElement shape);
}
