/*
 * Mutable holder bundling an extra share-panel entry's image, text label and click handler; fields
 * are public and unchecked.
 */
package com.pelreza.cuipingsale.thirdparty.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
    // logo的Bitmap对象
    public Bitmap logo;
    // logo的文字标签
    public String label;
    // logo的点击事件
    public View.OnClickListener listener;
}
