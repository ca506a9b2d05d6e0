/*
 * Plain holder for one list row: a thumbnail bitmap and a title. Both are set in the constructor
 * and can be replaced later through setters.
 */
package work.voix.Alarm_voice;

import android.graphics.Bitmap;

public class ListRow {
    // リストの表示するアイテムを保持
    private Bitmap mThumbnail = null;

    private String mTitle;

    // コンストラクタ
    public ListRow(Bitmap thumbnail, String title) {
        mThumbnail = thumbnail;
        mTitle = title;
    }

    // タイトル取得
    public String getTitle() {
        return mTitle;
    }

    // タイトルをセット
    public void setTitle(String name) {
        mTitle = name;
    }
    // 画像取得
    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    // 画像をセット
    public void setThumbnail(Bitmap thumbnail) {
        mThumbnail = thumbnail;
    }
}
