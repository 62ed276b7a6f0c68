package com.gardario.android.anywhere.mediastrem;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page that lists the account types a destination can be added for. Picking one opens the
 * account page of that type in add mode; cancel closes this page.
 */
public class MediaStreamAddAccountViewHolder extends BaseMediaStreamSettingViewHolder {
    /**
     * Filled by inflateView, which the base constructor calls before field initializers run.
     */
    private List<AccountManagerFactory.AccountType> accountTypes;

    public MediaStreamAddAccountViewHolder(Context context) {
        super(context, context.getString(R.string.str_ppstream_title_add_destination));
        this.currentTag = HolderTAG.SOCIAL_MEDIA_ACCOUNT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_list;
    }

    @Override
    protected int getHeaderLayout() {
        return 0;
    }

    @Override
    protected int getFooterLayout() {
        return 0;
    }

    /**
     * The list follows AccountManagerFactory.getSupportedCodes, in its order.
     */
    @Override
    protected void inflateView() {
        super.inflateView();
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        accountTypes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String code : AccountManagerFactory.getSupportedCodes().split(",")) {
            AccountManagerFactory.AccountType type = AccountManagerFactory.fromCode(code);
            accountTypes.add(type);
            names.add(context.getString(getTitleRes(type)));
        }
        ListView listView = rootView.findViewById(R.id.list_account_type);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.ppstream_simple_spinner, names));
        listView.setOnItemClickListener((parent, view, position, id) -> openAccount(accountTypes.get(position)));
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> listener.onFinished(this));
    }

    private void openAccount(AccountManagerFactory.AccountType type) {
        MediaStreamAccountViewHolder viewHolder = new MediaStreamAccountViewHolder(context, type);
        viewHolder.setEditType(MediaStreamAccountViewHolder.EditType.ADD);
        listener.onAttached(viewHolder);
    }

    private static int getTitleRes(AccountManagerFactory.AccountType type) {
        switch (type) {
            case YouTube:
                return R.string.str_ppstream_title_youtube;
            case Facebook:
                return R.string.str_ppstream_title_facebook;
            case Twitter:
                return R.string.str_ppstream_title_twitter;
            case Vimeo:
                return R.string.str_ppstream_title_vimeo;
            case Twitch:
                return R.string.str_ppstream_title_twitch;
            case Instagram:
                return R.string.str_ppstream_title_ins;
            case KuaiShou:
                return R.string.str_ppstream_title_kuaishou;
            case SRT:
                return R.string.str_ppstream_title_srt;
            case HLS:
                return R.string.str_ppstream_title_hls;
            case PROMPEG:
                return R.string.str_ppstream_title_prompeg;
            case ISSP:
                return R.string.str_ppstream_title_issp;
            case YiZhiBo:
                return R.string.str_ppstream_title_yizhibo;
            default:
                return R.string.str_ppstream_title_other;
        }
    }
}
