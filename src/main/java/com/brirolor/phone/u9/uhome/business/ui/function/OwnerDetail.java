/*
 * Shows one owner's record, read as an AppBackHouse from the Bundle key owner, and loads the head
 * picture in the background. The ImageLoader callback sends the bitmap and the target ImageView to
 * MyHandler, which sets the picture, so the view is changed on the handler's thread and not inside
 * the callback.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.AppBackHouse;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.util.ImageLoader;

public class OwnerDetail implements IFunction {
    private View CurLayout;
    /**
     * Created with the instance, so it runs messages on the looper of the thread that builds this
     * screen.
     */
    private Handler mHandler = new MyHandler();
    private Main mMain;
    private Bundle mdata;
    private final static int MSG_PHOTO = 10;// 更新图片

    public OwnerDetail(Main main, Bundle data) {
        mMain = main;
        mdata = data;
        CurLayout = mMain.inflate(R.layout.owner_detail);
        initsource();
    }

    private void initsource() {
        TextView txt_realname = (TextView) CurLayout
                .findViewById(R.id.txt_realname);
        TextView txt_phone = (TextView) CurLayout.findViewById(R.id.txt_phone);
        TextView txt_mobile = (TextView) CurLayout.findViewById(R.id.txt_mobile);
        TextView txt_email = (TextView) CurLayout.findViewById(R.id.txt_email);
        TextView txt_qq = (TextView) CurLayout.findViewById(R.id.txt_qq);
        TextView txt_dizhi = (TextView) CurLayout.findViewById(R.id.txt_dizhi);
        TextView txt_account = (TextView) CurLayout.findViewById(R.id.txt_account);
        TextView txt_shequ = (TextView) CurLayout.findViewById(R.id.txt_shequ);
        final ImageView img_head = (ImageView) CurLayout.findViewById(R.id.img_head);
        // With no Bundle every field keeps what the layout defines and no picture is requested.
        if (mdata != null) {
            AppBackHouse owner = (AppBackHouse) mdata.getSerializable("owner");
            txt_realname.setText(owner.getH_Name());
            txt_phone.setText(owner.getH_Tel());
            txt_mobile.setText(owner.getH_Mobile());
            txt_email.setText(owner.getH_Mail());
            txt_qq.setText(owner.getH_QQ());
            txt_dizhi.setText(owner.getH_Address());
            txt_account.setText(owner.getH_LoginName());
            txt_shequ.setText(owner.getH_CommunityName());
            // The picture path and the number 90000 go to ImageLoader as they are; only a non-null
            // bitmap is posted, so a failed load leaves the layout's picture in place.
            ImageLoader.start(owner.getH_Base64PicPath(), 90000,
                    new ImageLoader.DownloadCallback() {

                        @Override
                        public void finish(Bitmap bm) {
                            if (bm != null) {

                                Bundle data = new Bundle();
                                data.putParcelable("bm", bm);
                                // The ImageView travels as the message object and the bitmap in
                                // the data Bundle under bm; MyHandler reads both back with the
                                // same key.
                                Message msg = mHandler.obtainMessage(MSG_PHOTO,
                                        img_head);
                                msg.setData(data);
                                msg.sendToTarget();
                            }
                        }
                    });
        }
    }

    @Override
    public View getView() {
        return CurLayout;
    }

    @Override
    public int getFunctionType() {
        return Main.FUNCTION_TYPE_OWNERDETAIL;
    }

    @Override
    public void release() {

    }

    @Override
    public int getParentType() {
        // The owners list is reported as parent, the screen that opens this one with the owner
        // key.
        return Main.FUNCTION_TYPE_OWNERS;
    }

    @Override
    public Main.QuickBtnGroup getQuickType() {
        return Main.QuickBtnGroup.HOME;
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_PHOTO:
                    ImageView imgIcn = (ImageView) msg.obj;
                    Bitmap bm = msg.getData().getParcelable("bm");
                    imgIcn.setImageBitmap(bm);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void callBack(Bundle data) {

    }

    @Override
    public boolean hasCallback() {

        return false;
    }

    @Override
    public String getTitle() {

        return mMain.getString(R.string.ye_zhu_xiang_qing);
    }
}
