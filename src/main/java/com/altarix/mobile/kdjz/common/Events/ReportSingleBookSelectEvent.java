/*
 * Carries one selected ListBook to subscribers, and the public field, the getter and the setter
 * all reach that value, so it can be replaced after construction.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.event.BaseEvent;

public class ReportSingleBookSelectEvent extends BaseEvent
{
    public ListBook selectBook;

    public ReportSingleBookSelectEvent(ListBook book)
    {
        selectBook = book;
    }

    public ListBook getSelectBook()
    {
        return selectBook;
    }

    public void setSelectBook(ListBook selectBook)
    {
        this.selectBook = selectBook;
    }
}
