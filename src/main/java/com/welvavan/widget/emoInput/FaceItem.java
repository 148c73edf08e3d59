package com.welvavan.widget.emoInput;

public class FaceItem {

    public int resId = 0;
    public String text = "";

    /**
     * Returns a new instance on each call, so compare with equals.
     */
    public static FaceItem createDeleteItem() {
        FaceItem item = new FaceItem();
        item.resId = FaceManager.getInstance().getExpressionResId("[删除]");
        item.text = "[删除]";
        return item;
    }

    /**
     * Equality uses resId only and ignores text, so any item with the delete resource equals the
     * delete item.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FaceItem faceItem = (FaceItem) o;

        if (resId != faceItem.resId) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "FaceItem{" +
                "resId=" + resId +
                ", text='" + text + '\'' +
                '}';
    }
}
