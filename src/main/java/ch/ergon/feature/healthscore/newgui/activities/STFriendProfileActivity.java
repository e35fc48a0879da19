/*
 * Shows another user's profile inside the shared profile screen it extends, and lets the viewer
 * change the friendship with that user. The user reference travels in an intent extra written by
 * start. onCreate reads it back, adds a button bar to the inherited profile header, and starts two
 * background loads: one for the friend's health score and one for the profile that decides which
 * friendship button shows. loadProfileData fills userData, the header and the list adapter, then
 * checks the friendship again. Each successful add or unfriend reloads the profile through
 * checkIfUserIsFriend, so the buttons are redrawn from the state the server returns.
 */
package ch.ergon.feature.healthscore.newgui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.accountInfo.entity.UserDTO;
import ch.ergon.feature.friends.communication.STFriendHSResponse;
import ch.ergon.feature.friends.communication.STGetFriendHSTask;
import ch.ergon.feature.healthscore.communication.STAddFriendTask;
import ch.ergon.feature.healthscore.communication.STLoadProfileTask;
import ch.ergon.feature.healthscore.communication.STUnfriendTask;

import com.quentiq.tracker.R;

public class STFriendProfileActivity extends STProfileActivity
{
    /**
     * Intent extra key for the viewed user's reference; start writes it, and getUserRef and
     * onCreate both read it back.
     */
    private static final String USER_REF_TAG = "user_ref_tag";

    private static final String FRIEND_RELATION = "friend";

    /**
     * Profile of the viewed user from the most recent successful load, null until one arrives.
     * loadHealthScoreData does nothing while it is null, and the dialogs read the user's name from
     * it when clicked.
     */
    private UserDTO userData;
    /**
     * The same value getUserRef returns, cached in onCreate; the score, add-friend and unfriend
     * tasks take the reference from here.
     */
    private String friendUserRef;
    //Either the add-friend button or the unfriend button is visible,
    //depending on the friendship state
    private View addFriendBtn;
    private View unFriendBtn;

    /**
     * Opens this screen for the user identified by userRef, passing the reference as the only
     * extra.
     */
    public static void start(Context ctx, String userRef)
    {
        Intent profileIntent = new Intent(ctx, STFriendProfileActivity.class);
        profileIntent.putExtra(USER_REF_TAG, userRef);
        ctx.startActivity(profileIntent);
    }

    /**
     * Adds the friending button to the parent activity's profile header.
     * */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before friendUserRef is assigned. The friendship check started here reads the
        // reference through getUserRef, and friendUserRef is only needed later, when a button is
        // clicked.
        addFriendingButton();
        friendUserRef = getIntent().getStringExtra(USER_REF_TAG);
        getSupportActionBar().setTitle(R.string.me_friends_title);
        // Must follow the assignment above, because the score task is built with friendUserRef.
        updateMainScore();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shows the no-score icon in place of the number. The score task's success listener swaps
        // these two views back; its failure listener keeps this state.
        userHealthScoreText.setVisibility(View.GONE);
        profileHeader.findViewById(R.id.profile_no_healthscore_provided_icon).setVisibility(View.VISIBLE);
    }

    /**
     * Reads the extra directly rather than friendUserRef, so it returns the reference even when
     * called before onCreate assigns that field.
     */
    @Override protected String getUserRef()
    {
        return getIntent().getStringExtra(USER_REF_TAG);
    }

    /**
     * Inflates the button bar without a parent, appends it to the inherited header, and keeps both
     * buttons so the friendship check can toggle which one is visible. The check is started here
     * because it needs those two views.
     */
    private void addFriendingButton()
    {
        View buttonContainer = View.inflate(this, R.layout.friend_btn_layout, null);
        addFriendBtn = buttonContainer.findViewById(R.id.friend_btn);
        unFriendBtn = buttonContainer.findViewById(R.id.friend_added_btn);
        profileHeader.addView(buttonContainer);
        checkIfUserIsFriend();
    }

    /**
     * Loads the friend's health score with a separate task.
     * */
    @Override protected void updateMainScore()
    {
        // Loads the score for friendUserRef. On success the number replaces the no-score icon; on
        // failure the number is hidden and the icon shown.
        new STGetFriendHSTask(this, friendUserRef, getString(R.string.any_please_wait), true, new STObservableAsyncTask.TaskSuccessListener<STFriendHSResponse>()
        {
            @Override public void onTaskSuccess(final STFriendHSResponse friendHSResponse)
            {
                double hs = friendHSResponse.getScore();
                // Math.round gives the nearest whole number, with halves rounded up: 72.5 shows as
                // 73 and 72.4 as 72.
                userHealthScoreText.setText(String.valueOf(Math.round(hs)));
                userHealthScoreText.setVisibility(View.VISIBLE);
                profileHeader.findViewById(R.id.profile_no_healthscore_provided_icon).setVisibility(View.GONE);
            }
        }, new STObservableAsyncTask.TaskFailureListener()
        {
            @Override public void onTaskFailure(final Throwable throwable)
            {
                userHealthScoreText.setVisibility(View.GONE);
                profileHeader.findViewById(R.id.profile_no_healthscore_provided_icon).setVisibility(View.VISIBLE);
            }
        }, null).execute();

    }

    @Override protected void loadHealthScoreData()
    {
        if (userData != null)
        {
            // The gender-based default avatar is set before the picture address, built from
            // getUserRef, is handed to the image view. getDefaultAvatarDrawableId dereferences
            // userData, which the check above ensures is non-null.
            userImage.setImageResource(getDefaultAvatarDrawableId());
            userImage.setImageUri(String.format("https://www.health-platform.example//restapi/users/%1$s/picture", getUserRef()));

            userNameText.setText(userData.getFirstName() + " " + userData.getLastName());

            // A null or empty city shows as a dash.
            String location = TextUtils.isEmpty(userData.getCity()) ? "-" : userData.getCity();
            locationText.setText(location);
        }
    }

    @Override protected void loadProfileData()
    {
        // Loads the viewed profile. The success path stores it, redraws the header and the
        // expandable list, then starts checkIfUserIsFriend, which loads the same profile a second
        // time to set the buttons. Failures go to the shared web error listener.
        final STLoadProfileTask task = new STLoadProfileTask(this, getString(R.string.any_please_wait),
                new STObservableAsyncTask.TaskSuccessListener<UserDTO>()
                {
                    @Override
                    public void onTaskSuccess(final UserDTO user)
                    {
                        userData = user;
                        loadHealthScoreData();
                        expandableAdapter.setUserDTO(user);
                        expandableAdapter.notifyDataSetChanged();
                        checkIfUserIsFriend();
                    }
                },
                STErrorHandleUtils.getCommonWebErrorListener(this), null, getUserRef(), true);
        task.execute();
    }

    @Override
    protected int getDefaultAvatarDrawableId()
    {
        int imgResId;
        // Needs a non-null userData. A missing sex is mapped to the genderless picture before the
        // switch, because switching on a null enum throws NullPointerException; any sex other than
        // FEMALE or MALE also falls to genderless.
        if (userData.getSex() == null)
            return R.drawable.default_genderless_large;
        switch (userData.getSex())
        {
            case FEMALE:
                imgResId = R.drawable.default_female_large;
                break;
            case MALE:
                imgResId = R.drawable.default_male_large;
                break;
            default:
                imgResId = R.drawable.default_genderless_large;
                break;
        }
        return imgResId;
    }

    /**
     * Answers false to the inherited hook named for showing workouts in the list.
     */
    @Override protected boolean isShowingWorkoutInTheList()
    {
        return false;
    }

    /**
     * Reloads the profile and shows exactly one of the two buttons according to the friendship
     * state, wiring its click action each time. It runs again after every add or unfriend. Each
     * case therefore sets visibility, label, icon and listener afresh, so nothing from an earlier
     * state carries over on the shared add button.
     */
    private void checkIfUserIsFriend()
    {
        STLoadProfileTask loadProfileDataTask = new STLoadProfileTask(this, getString(R.string.any_please_wait),
                new STObservableAsyncTask.TaskSuccessListener<UserDTO>()
                {
                    @Override
                    public void onTaskSuccess(UserDTO result)
                    {
                        // A null result keeps the previously loaded userData; if that is null too,
                        // or the state is null, the buttons are left as they were.
                        if (result != null)
                            userData = result;

                        if (userData != null && userData.getFriendshipState() != null)
                        {
                            // A state not matched by any case changes nothing.
                            switch (userData.getFriendshipState())
                            {
                                case IS_MY_FRIEND:
                                {
                                    // Friends see only the unfriend button, and its click asks for
                                    // confirmation with the user's full name before anything is
                                    // sent.
                                    unFriendBtn.setVisibility(View.VISIBLE);
                                    addFriendBtn.setVisibility(View.GONE);
                                    unFriendBtn.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        @SuppressLint("StringFormatMatches")
                                        public void onClick(View v)
                                        {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(STFriendProfileActivity.this);
                                            builder
                                                    .setMessage(
                                                            String.format(getString(R.string.profile_friend_unfriend_confirmation_text),
                                                                    userData.getFirstName() + " " + userData.getLastName()))
                                                    .setNegativeButton(R.string.any_cancelButton_title, new DialogInterface.OnClickListener()
                                                    {
                                                        public void onClick(DialogInterface dialog, int id)
                                                        {
                                                            dialog.dismiss();
                                                        }
                                                    }).setPositiveButton(R.string.challenge_leave_dialog_ok, new DialogInterface.OnClickListener()
                                                    {
                                                        public void onClick(DialogInterface dialog, int id)
                                                        {
                                                            // Removes the friendship for friendUserRef; on
                                                            // success the check runs again and redraws the
                                                            // buttons from the reloaded state.
                                                            new STUnfriendTask(STFriendProfileActivity.this, new STObservableAsyncTask.TaskSuccessListener<Void>()
                                                            {
                                                                @Override public void onTaskSuccess(Void result)
                                                                {
                                                                    checkIfUserIsFriend();
                                                                }
                                                            }, STErrorHandleUtils.getCommonWebErrorListener(STFriendProfileActivity.this), friendUserRef)
                                                                    .execute();
                                                        }
                                                    }).show();
                                        }
                                    });

                                    break;
                                }
                                case IS_NOT_MY_FRIEND:
                                    // Not related yet: the add button runs STAddFriendTask
                                    // directly, without a dialog, and rechecks the friendship on
                                    // success.
                                    unFriendBtn.setVisibility(View.GONE);
                                    addFriendBtn.setVisibility(View.VISIBLE);
                                    addFriendBtn.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override public void onClick(View v)
                                        {
                                            new STAddFriendTask(STFriendProfileActivity.this, new STObservableAsyncTask.TaskSuccessListener<Void>()
                                            {
                                                @Override
                                                public void onTaskSuccess(Void result)
                                                {
                                                    checkIfUserIsFriend();
                                                }
                                            }, STErrorHandleUtils.getCommonWebErrorListener(STFriendProfileActivity.this), friendUserRef).execute();
                                        }
                                    });

                                    ((TextView) _findViewById(R.id.friend_btn_text)).setText(R.string.profile_friend_add_button);
                                    ((ImageView) _findViewById(R.id.friend_plus_icon)).setVisibility(View.VISIBLE);
                                    break;
                                case REQUESTS_MY_FRIENDSHIP:
                                    // The other user has asked for friendship. The shared add
                                    // button is relabelled, and its click opens a dialog whose
                                    // confirm button goes to the inbox instead of sending
                                    // anything, so no recheck follows.
                                    unFriendBtn.setVisibility(View.GONE);
                                    addFriendBtn.setVisibility(View.VISIBLE);
                                    addFriendBtn.setOnClickListener(new View.OnClickListener()
                                    {
                                        @SuppressLint("StringFormatMatches")
                                        @Override public void onClick(View v)
                                        {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(STFriendProfileActivity.this);
                                            builder.setMessage(String.format(
                                                    getString(R.string.profile_friend_request_received_alert_text),
                                                    userData.getFirstName() + " " + userData.getLastName()))
                                                    .setNegativeButton(R.string.any_cancelButton_title, new DialogInterface.OnClickListener()
                                                    {
                                                        public void onClick(DialogInterface dialog, int id)
                                                        {
                                                            dialog.dismiss();
                                                        }
                                                    }).setPositiveButton(R.string.profile_friend_request_received_ok_button,
                                                    new DialogInterface.OnClickListener()
                                                    {
                                                        public void onClick(DialogInterface dialog, int id)
                                                        {
                                                            MainNavigationActivity.startOpenInbox(STFriendProfileActivity.this);
                                                        }
                                                    }).show();
                                        }
                                    });

                                    ((TextView) _findViewById(R.id.friend_btn_text)).setText(R.string.profile_friend_request_received);
                                    ((ImageView) _findViewById(R.id.friend_plus_icon)).setVisibility(View.VISIBLE);

                                    break;
                                case HAS_NOT_YET_ANSWERED_MY_REQUEST:
                                    // The viewer's own request is still open. The add button stays
                                    // visible as a pending label, its previous listener is cleared
                                    // so taps do nothing, and the plus icon is hidden.
                                    unFriendBtn.setVisibility(View.GONE);
                                    addFriendBtn.setVisibility(View.VISIBLE);
                                    addFriendBtn.setOnClickListener(null);
                                    ((TextView) _findViewById(R.id.friend_btn_text)).setText(R.string.profile_friend_request_pending);
                                    ((ImageView) _findViewById(R.id.friend_plus_icon)).setVisibility(View.GONE);
                                    break;
                            }
                        }
                    }
                },
                STErrorHandleUtils.getCommonWebErrorListener(this), null, getUserRef(), true);
        loadProfileDataTask.execute();
    }
}
