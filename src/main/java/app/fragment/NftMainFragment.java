/*
 * Fragment that shows the wallet address, the login state and the list of minted NFTs, with
 * entries to IAPActivity, SettingsActivity, SecretPhraseWarningActivity and the photo picker.
 * initViews binds the views and listeners once; each onResume then loads the list if none has been
 * loaded, refreshes the login view and may ask MainActivity for a review dialog. requestMintList
 * and pull-to-refresh fetch the list through NftApi and hand the result to updateListVisibility.
 * updateLoginView and requestUserInfo call each other until the signed-in user's profile is cached
 * in userInfo. View updates check for null views, so calls arriving before initViews do nothing.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.art.nft.creator.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.alnoren.ui.IAPActivity;
import com.github.alnoren.ui.LoginActivity;
import com.github.alnoren.ui.MainActivity;
import com.github.alnoren.ui.MintNftDetailActivity;
import com.github.alnoren.ui.SecretPhraseWarningActivity;
import com.github.alnoren.ui.SettingsActivity;
import com.github.torletor.SignInProvider;
import com.github.torletor.SocialLoginManager;
import com.google.gson.Gson;
import com.alnoren.core.flavor.CoinsView;
import com.alnoren.core.model.BaseModel;
import com.alnoren.core.model.NftDetailModel;
import com.alnoren.core.model.NftListModel;
import com.alnoren.core.model.SocialLoginModel;

import java.util.Set;

import app.adapter.NftAdapter;
import app.api.auth.Logger;
import app.base.BaseCoinsFragment;
import app.stats.AppUtils;
import app.stats.BaseModelParser;
import app.stats.LinkConfig;
import app.verify.NftApi;

import callback.ResponseCallback;

import config.AppConfig;

import common.DensityUtil;
import common.LoginCallback;
import common.LoginRequest;
import common.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NftMainFragment extends BaseCoinsFragment {
    private CoinsView coinsView;
    private TextView addressText;
    private TextView phraseText;
    private CardView avatarCard;
    private ImageView avatarImage;
    private TextView loginText;
    private TextView usernameText;
    private AppCompatButton createButton;
    private RecyclerView nftRecyclerView;
    private NftAdapter nftAdapter;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last list parsed from the server; it stays null until the first successful, parseable reply,
     * and onResume checks it to decide whether to load.
     */
    private NftListModel nftList;
    /**
     * Profile of the signed-in user; null means not fetched yet, and updateLoginView requests it
     * in that case. It is cleared on each new login so that the new account's profile is fetched.
     */
    private SocialLoginModel userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.frag_main_nft;
    }

    @Override
    public void initViews(View rootView) {
        coinsView = rootView.findViewById(R.id.coinsView);
        addressText = rootView.findViewById(R.id.tv_copy_address);
        phraseText = rootView.findViewById(R.id.tv_copy_phrase);
        avatarCard = rootView.findViewById(R.id.layout_aviator);
        avatarImage = rootView.findViewById(R.id.iv_aviator);
        loginText = rootView.findViewById(R.id.tv_login);
        usernameText = rootView.findViewById(R.id.tv_username);
        createButton = rootView.findViewById(R.id.bt_create);
        nftRecyclerView = rootView.findViewById(R.id.recyclerView);
        emptyLayout = rootView.findViewById(R.id.layout_empty);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        TextView tipText = rootView.findViewById(R.id.tv_nft_tip);
        View helpIcon = rootView.findViewById(R.id.iv_help);
        // The pair holds the link text first and the URL second. With no link the tip becomes
        // INVISIBLE, so it keeps its space in the layout, while the help icon below becomes GONE.
        Pair<String, String> mintLink = LinkConfig.getTipLink();
        if (null == mintLink) {
            tipText.setVisibility(View.INVISIBLE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(AppUtils.formatLinkText(mintLink.first));
            tipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openUrl(getContext(), mintLink.second);
                }
            });
        }
        Pair<String, String> helpLink = LinkConfig.getHelpLink();
        if (null == helpLink) {
            helpIcon.setVisibility(View.GONE);
        } else {
            helpIcon.setVisibility(View.VISIBLE);
            helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openUrl(getContext(), helpLink.second);
                }
            });
        }

        nftAdapter = new NftAdapter();
        nftRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The offsets below are multiples of 10 dp converted by DensityUtil.dp2px: horizontal
        // insets are always twice that, and vertical ones give the list a double margin at both
        // ends.
        final int itemSpacing = DensityUtil.dp2px(getContext(), 10.0F);
        nftRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemCount = state.getItemCount();
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // With spacing s and 3 items, position 0 gets top 2s and bottom s, position 1 gets
                // s and s, and position 2 (itemCount - 1) gets s and 2s, so neighbours sit 2s
                // apart and both ends get 2s. With a single item the first branch wins, so its
                // bottom is only s. A view without an adapter position (-1) falls to the last
                // branch.
                if (childAdapterPosition == 0) {
                    outRect.top = itemSpacing * 2;
                    outRect.bottom = itemSpacing;
                    outRect.left = itemSpacing * 2;
                    outRect.right = itemSpacing * 2;
                } else if (childAdapterPosition == --itemCount) {
                    outRect.top = itemSpacing;
                    outRect.bottom = itemSpacing * 2;
                    outRect.left = itemSpacing * 2;
                    outRect.right = itemSpacing * 2;
                } else {
                    outRect.top = itemSpacing;
                    outRect.bottom = itemSpacing;
                    outRect.left = itemSpacing * 2;
                    outRect.right = itemSpacing * 2;
                }
            }
        });
        nftAdapter.setOnNftAdapterListener(new NftAdapter.OnNftClickListener() {
            @Override
            public void onNftClick(NftDetailModel nft, int position) {
                Intent detailIntent = new Intent(getContext(), MintNftDetailActivity.class);
                // The clicked model is handed to MintNftDetailActivity under the "_data" extra
                // key.
                detailIntent.putExtra("_data", nft);
                startActivity(detailIntent);
            }
        });

        nftRecyclerView.setAdapter(nftAdapter);
        avatarCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLoginOrSettings();
            }
        });
        coinsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAPActivity.startIap4Activity(getActivity());
            }
        });
        String address = AppConfig.getInstance().getWalletAddress();
        addressText.setText(address);
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy uses the text shown in the view, and the toast appears only when
                // copyToClipboard reports success.
                boolean copied = AppUtils.copyToClipboard(getContext(),
                        addressText.getText().toString());
                if (copied) {
                    Toast.makeText(getActivity(), R.string.wallet_address_copied,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        phraseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SecretPhraseWarningActivity.class);
                startActivity(intent);
            }
        });
        // click create button
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                // The photo picker belongs to MainActivity, so in any other host activity the
                // button does nothing.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openPhotoPicker();
                }
            }
        });


        // Both the empty state and the list stay hidden until the first reply reaches
        // updateListVisibility.
        emptyLayout.setVisibility(View.INVISIBLE);
        nftRecyclerView.setVisibility(View.INVISIBLE);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture has already turned the spinner on, so only the request is
                // needed; hideRefreshing turns it off in either callback.
                requestMintList();
            }
        });
    }

    @Override
    public void onCoinsChanged(int newCoins) {
        super.onCoinsChanged(newCoins);
        // The null check skips updates while coinsView has not been found.
        if (coinsView != null) {
            coinsView.setCoins(newCoins);
        }
    }

    /**
     * refresh nft list
     */
    public void refreshMintList() {
        // refreshLayout is set only by initViews, so calls before that do nothing. The spinner is
        // shown first and hidden again by whichever callback of requestMintList runs.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            requestMintList();
        }
    }

    /**
     * check mint entry
     */
    private void checkMintEntry() {
        if (nftAdapter == null) {
            Logger.error("nftAdapter is empty.");
            return;
        }
        // When the current address is in AppConfig's address set, MainActivity is asked to show
        // the in-app review dialog; this check runs on every resume. The nftAdapter test above
        // only confirms that initViews has run.
        Set<String> set = AppConfig.getInstance().getAddressSet();
        String address = AppConfig.getInstance().getCurrentAddress();
        if (set.contains(address)) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showInAppReviewDialog();
            }
        }
    }

    private void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume registers the coin listener first. The list is fetched only while nothing
        // has been loaded, so coming back to this screen does not reload it; a failed or
        // unparseable load keeps nftList null, so the next resume tries again.
        if (null == nftList || null == nftList.list) {
            refreshMintList();
        }
        updateLoginView();
        checkMintEntry();
    }

    private boolean isLoggedIn() {
        return SocialLoginManager.instance().isSignedIn();
    }

    private void openLoginOrSettings() {
        if (!SocialLoginManager.instance().isSignedIn()) {
            // login
            String callbackUrl = AppConfig.getInstance().getBaseUrl() + "/user/social";
            LoginRequest loginRequest = new LoginRequest().setCallbackUrl(callbackUrl).setProvider(SignInProvider.Google);
            SocialLoginManager.instance().login(getActivity(), loginRequest,
                    LoginActivity.class, new LoginCallback() {
                        @Override
                        public void onCancel() {
                            Logger.debug("login onCancel");
                            Toast.makeText(getContext(), R.string.msg_login_cancel,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(LoginResult result) {
                            // Clearing the cached profile makes updateLoginView fetch the newly
                            // signed-in user's profile, and the NFT list is then reloaded.
                            userInfo = null;
                            updateLoginView();
                            AppConfig.getInstance().onLoginSuccess();
                            Logger.debug("login onSuccess: " + result.toString());
                            Toast.makeText(getContext(), R.string.msg_login_sucessful,
                                    Toast.LENGTH_SHORT).show();
                            refreshMintList();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            Toast.makeText(getContext(), getString(R.string.msg_login_failed),
                                    Toast.LENGTH_SHORT).show();
                            Logger.debug("login onFailure: " + error.getMessage());
                        }
                    });
        } else {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivityForResult(intent, 104);
        }
    }

    private void requestMintList() {
        // Both callbacks stop the spinner first. On failure the previous nftList is kept and shown
        // again, or the empty layout if there is none. On success a null parse result changes
        // nothing, not even the list's visibility.
        NftApi.getInstance().getMintedNfts(new ResponseCallback<String>() {
            @Override
            public void onFailure(final String error) {
                hideRefreshing();
                Logger.error("queryMintList onResponseFailed: " + error);
                updateListVisibility();
            }

            @Override
            public void onSuccess(final String json) {
                hideRefreshing();
                Logger.debug("queryMintList onResponseSuccess: " + json);
                BaseModel model = BaseModelParser.parseBaseModel(json, NftListModel.class);
                if (model != null) {
                    // model.data is cast to NftListModel, the class passed to the parser.
                    nftList = (NftListModel) model.data;
                    updateListVisibility();
                }
            }
        });
    }

    private void requestUserInfo() {
        // Does nothing once a profile is cached. On failure userInfo stays null, so the next
        // updateLoginView call requests it again.
        if (userInfo == null) {
            NftApi.getInstance().getUserWithSocialLogin(new ResponseCallback<String>() {
                @Override
                public void onFailure(String error) {
                    // The reply can come after the fragment has left its activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.msg_login_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(String json) {
                    Logger.debug("getUserInfo: " + json);

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The profile sits at data.social_login; if either object is missing,
                        // getJSONObject throws, the exception is only printed and userInfo stays
                        // null.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONObject socialObject = dataObject.getJSONObject("social_login");

                        Gson gson = new Gson();
                        userInfo = gson.fromJson(socialObject.toString(), SocialLoginModel.class);
                        // Calling back into updateLoginView now finds userInfo set, so it binds
                        // the profile instead of requesting it again.
                        updateLoginView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void scrollToTop() {
        // Scrolling is skipped before initViews and while the list is empty.
        if (nftRecyclerView != null && nftAdapter != null && nftAdapter.getItemCount() > 0) {
            nftRecyclerView.scrollToPosition(0);
        }
    }

    private void updateLoginView() {
        // The views do not exist before `initViews`, so login callbacks arriving earlier update
        // nothing; nor do replies that come after the fragment has left its activity.
        if (avatarImage == null || getActivity() == null) {
            return;
        }
        if (isLoggedIn()) {
            // Signed in but no profile yet: request it and leave the views as they are until the
            // reply calls back here.
            if (userInfo == null) {
                requestUserInfo();
            } else {
                // bind data
                loginText.setVisibility(View.GONE);
                usernameText.setVisibility(View.VISIBLE);
                final SocialLoginModel.DataModel dataModel = userInfo.data;

                // Without the nested data block only the email can be shown, next to the default
                // avatar. With it, the photo URL is loaded through Glide with the default avatar
                // shown while loading and on error, and a non-empty display name is preferred over
                // the email.
                if (dataModel == null) {
                    avatarImage.setImageResource(R.drawable.ic_login_default);
                    usernameText.setText(userInfo.email);
                } else {
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.ic_login_default)
                            .error(R.drawable.ic_login_default);
                    Glide.with(this)
                            .load(dataModel.photo_url)
                            .apply(requestOptions)
                            .into(avatarImage);

                    if (TextUtils.isEmpty(dataModel.display_name)) {
                        usernameText.setText(userInfo.email);
                    } else {
                        usernameText.setText(dataModel.display_name);
                    }
                }
            }
        } else {
            avatarImage.setImageResource(R.drawable.ic_login_default);
            loginText.setVisibility(View.VISIBLE);
            usernameText.setVisibility(View.GONE);
            loginText.setText(R.string.login);
        }
    }

    private void updateListVisibility() {
        if (emptyLayout == null || nftAdapter == null) {
            return;
        }
        // Emptiness is judged by the server's total, not by the size of list: total <= 0 shows the
        // empty layout even if list has entries, and items reach the adapter only when total is
        // positive.
        if (nftList == null || nftList.total <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            nftRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            nftRecyclerView.setVisibility(View.VISIBLE);
            nftAdapter.setItems(nftList.list);
            nftAdapter.notifyDataSetChanged();
        }
    }
}
