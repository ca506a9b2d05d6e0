/*
 * Plain holder for one list row's title string, readable and replaceable through a getter and
 * setter.
 */
package work.voix.Alarm_voice;

public class List2Row {
    // リストの表示するトラックタイトルを保持
    private String mTitle;

    // コンストラクタ
    public List2Row(String title) {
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
}
