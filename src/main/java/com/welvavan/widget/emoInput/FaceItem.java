package com.welvavan.widget.emoInput;

public class FaceItem {

    /**
     * Kind of face: every face of the panel is an emoji or expression picture.
     */
    public enum FACE_TYPE {
        TYPE_EMOJI
    }

    public int iconRes = 0;
    public String text = "";
    public FACE_TYPE faceType = FACE_TYPE.TYPE_EMOJI;

    /**
     * Returns a new instance on each call, so compare with equals.
     */
    public static FaceItem createDeleteItem() {
        FaceItem item = new FaceItem();
        item.iconRes = FaceManager.getInstance().getExpressionResId("[删除]");
        item.text = "[删除]";
        return item;
    }

    /**
     * Equality uses iconRes only and ignores text, so any item with the delete resource equals the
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

        if (iconRes != faceItem.iconRes) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "FaceItem{" +
                "iconRes=" + iconRes +
                ", text='" + text + '\'' +
                '}';
    }
}
