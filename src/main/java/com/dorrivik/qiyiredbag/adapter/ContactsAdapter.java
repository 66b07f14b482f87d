/*
 * Binds contacts as rows showing a name and a masked phone number.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;

import java.util.List;

public class ContactsAdapter extends BaseQuickAdapter {

    List<DataList> lists;

    public ContactsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        this.lists = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, final int position) {
        DataList bean = (DataList) item;

        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        TextView tvPhone = (TextView) helper.getView(R.id.tv_phone);
        // 名字
        if (bean.getName() != null) {
            tvName.setText(bean.getName());
        }
        if (bean.getPhone() != null) {
            // Characters 3 to 6 become four asterisks, so "01234567890" shows as "012****7890". A
            // number shorter than 7 is cut at its end, so "12345" shows as "123****", and one
            // shorter than 3 makes replace throw.
            StringBuffer phone = new StringBuffer(bean.getPhone());
            tvPhone.setText(phone.replace(3, 7, "****").toString());
        }
    }

}
