/*
 * Bridges a Unity game to Android services. It takes numbered requests from the game and turns
 * them into Google Play Games sign-in, leaderboards, achievements, saved-game snapshots,
 * two-player real-time matches, in-app purchases, ads and a reward lookup, then reports results to
 * the Unity object AdaptManager as short text messages. Requests arrive through recv, are posted
 * to MyHandler and are dispatched by RECVTYPE ordinal; replies leave through the SendMessage
 * family keyed by SENDTYPE ordinal, so both enum orders form a contract with the game. A match is
 * a small state machine: room callbacks fill the room fields, gameStart launches workThread to
 * trade nation strings, wait for a map index and then exchange pings, while peer bytes arrive in
 * mOnRealTimeMessageReceivedListener tagged by PTPMESSAGE ordinal. State is shared through
 * instance fields and the static mAct, mHelper and mbThreadEnd, which the UI, worker and network
 * threads all touch.
 */
package com.evvolia.parkingking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.SnapshotsClient.DataOrConflict;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.evvolia.moregames.callShop;
import com.evvolia.payment.IabBroadcastReceiver;
import com.evvolia.payment.IabHelper;
import com.evvolia.payment.IabResult;
import com.evvolia.payment.Inventory;
import com.evvolia.payment.Purchase;
import com.evvolia.plugins.YoutubePage;
import com.evvolia.util.Admob;
import com.evvolia.util.MoreManager;
import com.evvolia.util.SnapshotCoordinator;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements the store broadcast listener, so a purchase change re-queries the inventory, and the
 * Admob reward callback, so ad readiness and earned rewards are forwarded to Unity.
 */
public class AppActivity extends UnityPlayerActivity
        implements IabBroadcastReceiver.IabBroadcastListener, Admob.adRewardListenerCallback {
    /**
     * Tag for every Log call in this class.
     */
    public String TAG = "CustomDebug";
    public final static boolean DEBUG_ON = false;    //////////// debug


    final static int RE_LEADERBOARD = 2000;
    final static int RE_ACHIEVEMENTS = 2001;

    // Request code used to invoke sign in user interactions.
    private final static int RC_SIGN_IN = 9001;
    // Request code for the achievements and leaderboards screens.
    private final static int RC_UNUSED = 5001;
    /**
     * These are not activity request codes. They tell processSnapshotOpenResult whether a resolved
     * snapshot should be read and sent to Unity (load) or overwritten with m_saveString (save).
     */
    private final static int RC_LOAD_SNAPSHOT = 9005;
    private final static int RC_SAVE_SNAPSHOT = 9004;

    /**
     * Request codes for the opponent picker, the invitation inbox and the waiting room;
     * onActivityResult routes their results by these values. RC_REQUEST is handed to the purchase
     * flow so that mHelper can recognise the purchase result when it comes back.
     */
    final static int RC_SELECT_PLAYERS = 10000;
    final static int RC_INVITATION_INBOX = 10001;
    final static int RC_WAITING_ROOM = 10002;
    final static int RC_REQUEST = 10003;

    ////////////msg
    final static int MESSAGE_LEN = 13;
    /**
     * Size of the buffer SendIntMessage builds: one kind byte followed by three 4-byte big-endian
     * ints fills bytes 0 to 12, and the last byte stays zero.
     */
    final static int INTMESSAGE_LEN = 14;


    /**
     * Ad unit IDs are used in pairs: onCreate hands one MY_ ID and the matching ADX_ ID to Admob
     * together for each of the middle, banner, interstitial and rewarded slots.
     */
    private static final String MY_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String MY_INTERAD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    private static final String MY_MIDAD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String MY_REWARDAD_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";

    private static final String ADX_AD_UNIT_ID = "ca-mb-app-pub-0000000000000000/"
            + "parkingking_aos_banner_01";
    private static final String ADX_INTERAD_UNIT_ID = "ca-mb-app-pub-0000000000000000/"
            + "parkingking_aos_interstitial_01";
    private static final String ADX_MIDAD_UNIT_ID = "ca-mb-app-pub-0000000000000000/"
            + "parkingking_aos_mbanner_01";
    private static final String ADX_REWARDAD_UNIT_ID = "ca-mb-app-pub-0000000000000000/"
            + "parkingking_aos_rvideo_01";



    ///////////////IAP//////////////////////
    private static final int OLLEH_MARKET = 2;
    /**
     * Store identifiers; m_nMarketKind holds one of them and starts as GOOGLE_MARKET.
     */
    private static final int T_STORE = 1;
    private static final int OZ_STORE = 3;
    private static final int GOOGLE_MARKET = 4;
    private static final int NAVER_STORE = 5;
    private static final int SAMSUNG_STORE = 6;
    private static final int TEST_MODE = 0;

    /**
     * Static handle to the live activity, assigned in onCreate. recv, chargeResult, the worker
     * thread, the handler and the store and snapshot callbacks all reach the activity through it,
     * so none of them may run before onCreate has set it.
     */
    public static AppActivity mAct = null;
    /**
     * One shared progress dialog. showWaitDialog creates it only while the field is null, and
     * dismissWaitDialog dismisses it and nulls the field on the UI thread.
     */
    static ProgressDialog waitDialog = null;

    ///////////////IAP//////////////////////
    public static IabHelper mHelper = null;
    IabBroadcastReceiver mBroadcastReceiver = null;
    /**
     * Purchasable SKUs. The array index is the item number shared with Unity: an INAPP_PURCHASE
     * request's arg1 selects ITEM_CODE[arg1], a credited purchase is reported as its index, and
     * the INAPPLIST price string follows this order. Inserting or reordering entries shifts every
     * index on both sides.
     */
    public static String[] ITEM_CODE = {
            "parkingking_gold_3000",
            "parkingking_gold_5000",
            "parkingking_gold_10000",
            "parkingking_gold_30000",
            "parkingking_gold_50000",
            "parkingking_gold_100000"

    };

    public static int m_nMarketKind = GOOGLE_MARKET;          ////  google
    /**
     * Stop flag for workThread, polled every 100 ms. It is static and volatile because the UI
     * thread, the room callbacks and the worker itself all write it; gameStart clears it only
     * after joining the previous worker.
     */
    public static volatile boolean mbThreadEnd = true;
    /**
     * The current match worker; gameStart joins it before replacing it.
     */
    private workThread mWorkThread = null;
    ////////////user information

    private String UUID;
    /**
     * Play Games clients built for the signed-in account in onConnected and nulled by
     * onDisconnected. Handler cases that call them depend on a signed-in session.
     */
    public AchievementsClient mAchievementsClient;
    public EventsClient mEventsClient;
    public GoogleSignInClient mGoogleSignInClient;
    public LeaderboardsClient mLeaderboardsClient;
    public PlayersClient mPlayersClient;
    /**
     * Config of the room currently being created or joined; leaveRoom passes it back to the
     * service when leaving.
     */
    RoomConfig mRoomConfig;
    public MoreManager moreManager;

    public String mstrPid = null;
    public String strCountry = null;
    /**
     * Built during field initialisation with the no-argument Handler constructor, so its messages
     * run on the looper of the thread that constructs the activity. Every recv call posts here.
     */
    public MyHandler mHandler = new MyHandler(this);
    /**
     * Only element 0 is used. It holds the RECVTYPE ordinal of a request that had to start a
     * sign-in, with 0 meaning nothing pending; onSignInSucceeded replays it as a handler message,
     * and sign-in failure or sign-out clears it.
     */
    public byte[] mSigninNextAction = new byte[4];
    /**
     * Becomes true in onSignInSucceeded. Its change from false to true is what triggers the
     * snapshot load, and loading, saving and several handler cases check it together with
     * isSignedIn.
     */
    public boolean m_bConnected = false;
    public String mIncomingInvitationId = null;
    /**
     * onRoomCreated carries on into matchmaking only while this is true and otherwise leaves the
     * room.
     */
    boolean m_bQuickStartGame = true;
    public String m_strLanguage = null;
    /**
     * The last toast shown by the handler, kept so that the next toast can cancel it.
     */
    public Toast m_ToastMsg = null;
    ////////////AD////////////////////////////////////////
    Admob myAdmob = null;

    //=============================================================================
    //  Multiplay area
    //=============================================================================
    /* * * * * * * * * * * * * * * * * * *
     *          GLOBAL VARIABLES
     * * * * * * * * * * * * * * * * * * * */
    String mRoomId = null;
    /**
     * Room state filled by the room callbacks and cleared (except mMyId) by leaveRoom.
     * broadcastMessage and isFirstConnector do nothing useful until mRoomId, mMyId and
     * mParticipants are all set.
     */
    ArrayList<Participant> mParticipants = null;

    //// private id
    String mMyId = null;
    /**
     * Player ID fetched asynchronously in onConnected. The room callbacks map it to this device's
     * participant ID, so they rely on that lookup having completed.
     */
    String mMyPlayerId = null;
    String mEnemyDisplayName = null;
    /**
     * Filled by the peer's GAME_ACCNATION message; the worker treats a non-null value as the end
     * of the nation exchange.
     */
    String mEnemyNation = null;
    int mEnemyCarIndex = -1;
    String mMyDisplayName = null;
    String mMyNation = null;
    int mMyCarIndex = -1;
    public byte[] mJniMsg = new byte[MESSAGE_LEN];
    boolean mbSendConfirm = false;
    boolean mbRecvConfirm = false;
    public boolean mbUpdateWin = false;
    /**
     * Number of ping intervals (about 5 s each) without a PING from the peer. An incoming PING
     * resets it to 0, and the worker ends the match once it passes 5. It is not reset by
     * gameStart.
     */
    public int mPingTimer = 0;

    //Room Thread///////////////////////////////////////////////


    public final int THREAD_NONE = 0;
    /**
     * workThread states. USERDATA_EXCHANGE resends the nation each tick until the peer's arrives,
     * GAME_READY keeps resending while a map index is awaited, GAME_START runs the ping watchdog,
     * and any other value stops the worker.
     */
    public final int THREAD_USERDATA_EXCHANGE = 1;
    public final int THREAD_GAME_READY = 2;
    public final int THREAD_GAME_START = 3;
    public final int THREAD_GAME_END = 4;
    public int mThreadType = THREAD_NONE;


    /**
     * Passed to IabHelper at setup and sent as the gameid field of the reward request.
     */
    private String GAMEID = "1319";
    public final String FREE_GAME = "0";
    public final String CHARGE_GAME = "1";

    //---------------------save

    private String mCurrentSaveName = "snapshotTemp";
    /**
     * Maximum number of conflict resolutions processSnapshotOpenResult attempts before its task
     * fails.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
    ///////////////////////////////
    public RealTimeMultiplayerClient mRealTimeMultiplayerClient = null;
    public InvitationsClient mInvitationsClient = null;
    private SnapshotsClient mSnapshotsClient = null;
    GoogleSignInAccount mSignedInAccount = null;
    /**
     * Shared save buffer. It holds the text last loaded from a snapshot, and writeSnapshot writes
     * whatever it holds, so saveGameData must fill it before a save starts.
     */
    public String m_saveString = null;

    //========================================================================================

    /* * * * *  * * * * * * * * * * * * * *
     *          PUBLIC SECTION
     * * * * * * * * * * * * * * * * * * * */


    public void SendMessage(SENDTYPE type) {
        // Sends the bare SENDTYPE ordinal as text to AdaptReceive; for example SENDTYPE.LOGIN
        // arrives as "5", so the enum order is part of the contract with Unity.
        UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceive", "" + type.ordinal());
    }

    public void SendMessageInt(SENDTYPE type, int data) {
        // Payload is the ordinal and the value joined by '|'. For example, a Japanese device's
        // language is sent as SendMessageInt(LANGUAGE, 2), which gives "2|2" at AdaptReceiveInt.
        UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceiveInt", type.ordinal() + "|" + data);
    }

    public void SendMessageString(SENDTYPE type, String data) {
        // Same "ordinal|text" form. The text is appended as it is, so multi-field payloads such as
        // the price list or the match info carry further '|' separators inside it.
        UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceiveString", type.ordinal() + "|" + data);
    }

    /**
     * Each byte is written as its unsigned value through & 0xff, so a byte of -1 appears as 255.
     */
    public void SendMessageByteArray(SENDTYPE type, byte[] array) {
        StringBuilder builder = new StringBuilder();
        builder.append(type.ordinal());
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                builder.append('|');
            }
            builder.append(array[i] & 0xff);
        }
        UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceiveByteArray", builder.toString());
    }

    /**
     * Requests do not run on the caller's thread: each becomes a Message whose what is a RECVTYPE
     * ordinal and is handled later by MyHandler. This overload puts the three ints in arg1, arg2
     * and obj (boxed); for example recv(9, 1, 1200, 0) submits 1200 to the multiplayer
     * leaderboard.
     */
    public void recv(int nProIdx, int number1, int number2, int number3) {
        Message msg = Message.obtain(mAct.mHandler, nProIdx, number1, number2, number3);
        mAct.mHandler.sendMessage(msg);
    }

    /**
     * The string payload travels in msg.obj and is read by cases such as UUID, TOAST,
     * SAVEDGAME_SAVE, GAME_CROSSDATA and REVIEW.
     */
    public void recv(int nProIdx, String str) {
        Message msg = Message.obtain(mAct.mHandler, nProIdx, str);
        mAct.mHandler.sendMessage(msg);
    }

    /**
     * The byte payload travels in msg.obj of the same kind of message.
     */
    public void recv(int nProIdx, byte[] buf) {
        Message msg = Message.obtain(mAct.mHandler, nProIdx, buf);
        mAct.mHandler.sendMessage(msg);
    }

    /**
     * Outgoing message kinds, each sent as its ordinal, from APPNAME at 0 to GAME_ENEMYDISCONNECT
     * at 19. Entries must keep their positions or Unity will read the wrong kind.
     */
    public enum SENDTYPE {
        APPNAME, APPVERSION, LANGUAGE, NATION, 		INAPPLIST,
        LOGIN, LOGOUT, ADS_READY, ADS_REWARD, INAPP_PURCHASE, SAVEDGAME_LOAD, REWARD,
        GAME_MATCHROOMCREATE,GAME_MATCHREADY,GAME_MAPINDEX,GAME_MATCHSTART, GAME_CROSSDATA,GAME_REMATCH,GAME_SELFDISCONNECT,GAME_ENEMYDISCONNECT
    }

    /**
     * Incoming request kinds, indexed by msg.what in MyHandler from 0 (UUID) to 31
     * (GAME_START_REMATCH). Values outside that range cannot be looked up.
     */
    public enum RECVTYPE {
        UUID,APPNAME,APPVERSION, LOGIN, LOGOUT, INAPP_PURCHASE,REWARD,
        LEADERBOARD_VIEW,
        ACHIEVEMENTS_VIEW,
        LEADERBOARD_RECODE,
        ACHIEVEMENTS_RECODE,
        SAVEDGAME_SAVE,
        SHOWMIDAD,
        HIDEMIDAD,
        SHOWAD,
        HIDEAD,
        FULLAD,
        REWARDAD,
        FACEBOOK_LINK,YOUTUBE_LINK,SHARE_LINK,
        TOAST,TOAST_QUICK,
        REVIEW,
        MOREGAMES,
        HELP,
        GAME_MULTIGAME,
        GAME_MAPINDEX,
        GAME_CROSSDATA,
        GAME_REMATCH,
        GAME_EXIT,
        GAME_START_REMATCH

    }

    /**
     * Peer-to-peer tags. The ordinal is the first byte of every real-time message and the receiver
     * indexes values() with it, so both devices must use the same order (PING is 6).
     */
    public enum PTPMESSAGE {
        GAME_ACCNATION,
        GAME_MAPINDEX,
        GAME_START,
        GAME_CROSSDATA,
        GAME_REMATCH,
        GAME_EXIT,
        PING
    }

    /**
     * Selected by arg1 of an ACHIEVEMENTS_RECODE request; for example arg1 9 is MULTI1 and 19 is
     * CHAL5000.
     */
    public enum ACHIEVE {
        STAGE1, STAGE10, STAGE50, STAGE100, STAGE200, STAGE300, STAGE400, STAGE500, STAGE600,
        MULTI1, MULTI5, MULTI10, MULTI50, MULTI100,
        CHAL1, CHAL25, CHAL50, CHAL500, CHAL1000, CHAL5000
    }
    /**
     * Selected by arg1 of a LEADERBOARD_RECODE request: 0 STAR, 1 MULTI, 2 CHALLENGE.
     */
    public enum LEADER {
        STAR,
        MULTI,
        CHALLENGE
    }
    /**
     * Language codes sent to Unity as ordinals with SENDTYPE.LANGUAGE; onCreate maps the device
     * language onto them.
     */
    public enum NATION {
        KO, EN, JA, ZH_CH, ZH_TW, DE, IT, ES, FR, IN, PT, VI, TR, TH, RU, HI
    }


    /**
     * Every launched screen reports back here, and more than one block below may act on the same
     * result. The purchase helper sees the result first, and super.onActivityResult runs only when
     * mHelper exists and reports that it did not handle it.
     */
    protected void onActivityResult(int request, int response, Intent data) {
        if (mHelper != null) {
            if (!mHelper.handleActivityResult(request, response, data)) {
                super.onActivityResult(request, response, data);
            }
        }

        // A reconnect-required response from any Games screen is treated as a sign-out.
        if (response == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            onSignOutSucceeded();
        }
        // getResult(ApiException.class) throws when sign-in failed; on success onConnected builds
        // the Games clients.
        if (request == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                // A failure without message text falls back to a localised string.
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }

                // Nulls the Games clients and reports LOGOUT before the error dialog appears.
                onDisconnected();

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }

        // RC_UNUSED belongs to the achievements and leaderboards screens. The wait dialog shown
        // before a deferred sign-in that led here is closed whatever the outcome.
        if (request == RC_UNUSED) {
            dismissWaitDialog();
            if (response == RESULT_OK) {
                // nothing to do
            } else if (response == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                // A failure while notifying Unity is ignored so that the connected flag below is
                // still cleared.
                try {
                    SendMessage(SENDTYPE.LOGOUT);
                } catch (Exception e) {
                }
                m_bConnected = false;
            }
        }

        switch (request) {
            case RC_SELECT_PLAYERS:
                // Cancelling the opponent picker abandons any room in progress.
                if (response == RESULT_CANCELED) {
                    dismissWaitDialog();
                    leaveRoom();
                    finishActivity(RC_INVITATION_INBOX);
                } else if (response == RESULT_OK) {
                    // Opponents were chosen: handleSelectPlayersResult creates the room behind a
                    // wait dialog.
                    showWaitDialog();
                    handleSelectPlayersResult(response, data);
                }
                break;
            case RC_INVITATION_INBOX:
                if (response == RESULT_CANCELED) {
                    dismissWaitDialog();
                    leaveRoom();
                    finishActivity(RC_INVITATION_INBOX);
                } else if (response == RESULT_OK) {
                    showWaitDialog();
                    // The chosen invitation is accepted, which leads to onJoinedRoom.
                    handleInvitationInboxResult(response, data);
                }
                break;
            case RC_WAITING_ROOM:
                // Only an OK result from the waiting room starts the match; leaving or cancelling
                // closes the screen and the room.
                if (response == RESULT_OK) {
                    //waiting room ok 헀을때/
                    gameStart();
                } else if (response == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    //wating room 에서 leave room 했을때
                    dismissWaitDialog();
                    finishActivity(RC_WAITING_ROOM);
                    leaveRoom();
                } else if (response == RESULT_CANCELED) {
                    dismissWaitDialog();
                    finishActivity(RC_WAITING_ROOM);
                    leaveRoom();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts or restarts a match in the current room. It stops and joins the previous worker,
     * starts a fresh one in the exchange state, records display names and sends the first nation
     * message. It is reached from onPeersConnected, a waiting-room OK and GAME_START_REMATCH. join
     * blocks the calling thread until the old worker next checks its flag, which takes up to one
     * 100 ms sleep.
     */
    private void gameStart() {

        // the last game's worker ends before the next one starts
        mbThreadEnd = true;
        // The flag was set just above; without it the old loop would never exit and join would
        // wait forever.
        if (mWorkThread != null) {
            try {
                mWorkThread.join();
            } catch (InterruptedException e) {
            }
        }
        // Cleared only after the old worker has exited, so the old worker cannot see the cleared
        // flag and keep running beside the new one.
        mbThreadEnd = false;
        // The new worker sleeps 100 ms before its first state check, which leaves time for
        // mThreadType to be set below.
        mWorkThread = new workThread();
        mWorkThread.start();

        //exchange enemy data
        mThreadType = THREAD_USERDATA_EXCHANGE;
        // Display names come from the room's participant list: the entry matching mMyId is this
        // device and any other entry is the opponent.
        if(mRoomId != null) {
            for (Participant p : mParticipants) {
                String pid = p.getParticipantId();
                if (pid.equals(mMyId)) {
                    mMyDisplayName = p.getDisplayName();
                } else {
                    mEnemyDisplayName = p.getDisplayName();
                }
            }
        }


        // Nation message: one tag byte (GAME_ACCNATION, ordinal 0) followed by the nation text, so
        // "kr" becomes the bytes 0, 'k', 'r'. The peer strips the first byte again, and the worker
        // repeats this message every tick until the peer's nation arrives.
        byte[] mSendMsg = ((char) PTPMESSAGE.GAME_ACCNATION.ordinal() + mMyNation).getBytes();
        broadcastMessage(mSendMsg);

        // Unity learns that the match is getting ready before any peer data has been exchanged.
        SendMessage(SENDTYPE.GAME_MATCHREADY);

    }

    /**
     * Reports a credited purchase to Unity as its ITEM_CODE index; for example ITEM_CODE[2]
     * arrives as "9|2".
     */
    private static void chargeResult(int i) {
        mAct.SendMessageInt(SENDTYPE.INAPP_PURCHASE, i);
    }

    /**
     * Called when the store broadcasts a purchase change. It re-queries the inventory through
     * mGotInventoryListener so that an owned item is consumed and credited; if a query is already
     * in progress, the call does nothing.
     */
    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    /**
     * Ad readiness and earned rewards are passed straight to Unity with no payload.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        SendMessage(SENDTYPE.ADS_READY);
    }

    @Override
    public void onRewarded(int p_nReward) {
        SendMessage(SENDTYPE.ADS_REWARD);
    }

    /**
     * These wrappers act on the ad slots created in onCreate and are called from MyHandler.
     */
    public void showmidAd() {
        myAdmob.showMiddleAd();
    }

    public void hidemidAd() {
        myAdmob.hideMiddleAd();
    }

    public void showAd() {
        myAdmob.showBannerAd();
    }

    public void hideAd() {
        myAdmob.hideBannerAd();
    }

    public void doFullAdOn() {
        myAdmob.showFullAd();
    }






    /**
     * Runs after every inventory query, the first one from setup as well as later ones from
     * receivedBroadcast. It starts consuming the first owned SKU it finds and then reports all
     * prices; a failed query does neither.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory i) {
            // consume the first owned item, then report the price list
            if (result.isFailure()) {
                return;
            }
            // Prices are joined in ITEM_CODE order, for example "p0|p1|p2|p3|p4|p5", and sent as
            // INAPPLIST, so field n is the price of item n.
            String strChargePrice = "";
            //- ITEM_CODE.length 부분 아이템 갯수 맞게 넣을것 /////////////////////////
            try {
                for (int n = 0; n < ITEM_CODE.length; n++) {
                    if (i.hasPurchase(ITEM_CODE[n])) {
                        try {
                            mHelper.consumeAsync(i.getPurchase(ITEM_CODE[n]),
                                    mConsumeFinishedListener);
                            // The loop stops once a consume has started, so at most one owned item
                            // is consumed per query.
                            break;
                        } catch (IabHelper.IabAsyncInProgressException p_Excp) {
                        }
                        // End of IF statement
                    }
                    // End of FOR statement
                }
                try {
                    for (int n = 0; n < ITEM_CODE.length; n++) {
                        if (n == 0) {
                            strChargePrice = i.getSkuDetails(ITEM_CODE[n]).getPrice();
                        } else  {

                            strChargePrice += "|" + i.getSkuDetails(ITEM_CODE[n]).getPrice();
                        }

                        // End of FOR statement
                    }
                    Log.d(TAG, "PriceList = " + strChargePrice);

                    SendMessageString(SENDTYPE.INAPPLIST, strChargePrice);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception p_Excp) {
                p_Excp.printStackTrace();
            }
            return;
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Every listed SKU is consumable. A successful purchase of a SKU in ITEM_CODE is consumed
        // at once, and Unity is credited only when that consume finishes. A failed purchase, or a
        // SKU outside ITEM_CODE, sends nothing.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            }
            //-인아이템 구매 구간 중
            //- 재구매 가능한 상품은 여기서 바로 컨슘으로 변환 후 영수증 발급
            for (int n = 0; n < ITEM_CODE.length; n++) {
                if (purchase.getSku().equals(ITEM_CODE[n])) {
                    try {
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        return;
                    } catch (IabHelper.IabAsyncInProgressException p_Excp) {
                        return;
                    }
                    // End of IF statement
                }
                // End of FOR statement
            }
            return;
        }
    };
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Final step of a purchase. A successful consume reports the SKU's ITEM_CODE index through
        // chargeResult; a failed consume reports nothing, and the item stays owned until a later
        // inventory query consumes it.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            /************************************************************************/
		/* 주의! */
		/** 여기서 최종 결제 완료 처리를 하시는 것이 아니라 서버에서 영수증 검증 */
		/** 을 진행하시면 됩니다. */
		/*************************************************************************/
            if (result.isSuccess()) {
                for (int n = 0; n < ITEM_CODE.length; n++) {
                    if (purchase.getSku().equals(ITEM_CODE[n])) {
                        chargeResult(n);
                        return;
                    }
                    // End of FOR statement
                }
            }
            return;
        }
    };

    //Login////////////////////////////////////////////////
    //Login////////////////////////////////////////////////
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreated");
        // Order matters below: mAct is set before InitIabHelper, and the nation and language are
        // pushed to Unity once, at creation.
        super.onCreate(savedInstanceState);
        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The country comes from the mobile network, so a device without one gives an empty
        // string, which is then sent as "none".
        TelephonyManager mng = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        strCountry = mng.getNetworkCountryIso();
        // Set before InitIabHelper because its setup callback, like the handler and the worker,
        // reaches the activity through mAct.
        mAct = this;

        InitIabHelper();

        // mMyNation is the text later exchanged with the opponent, so even an empty country code
        // gives a non-empty nation.
        if (strCountry.length() == 0) {
            String temp = new String("none");
            SendMessageString(SENDTYPE.NATION, temp);
            mMyNation = temp;
        } else {
            SendMessageString(SENDTYPE.NATION, strCountry);
            mMyNation = strCountry;
        }
        // Maps the device language to a NATION ordinal. Chinese is split by the full locale: only
        // a locale whose toString is exactly zh_CN becomes ZH_CH, every other Chinese locale
        // becomes ZH_TW, and any language not listed falls back to EN.
        Locale deviceLocale = Locale.getDefault();
        m_strLanguage = deviceLocale.getLanguage();

        if (m_strLanguage.equals("ko")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.KO.ordinal());
        } else if (m_strLanguage.equals("ja")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.JA.ordinal());
        } else if (m_strLanguage.equals("zh")) {
            if (deviceLocale.toString().equals("zh_CN")) {
                SendMessageInt(SENDTYPE.LANGUAGE, NATION.ZH_CH.ordinal());
            } else {
                SendMessageInt(SENDTYPE.LANGUAGE, NATION.ZH_TW.ordinal());
            }
        } else if (m_strLanguage.equals("es")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.ES.ordinal());
        } else if (m_strLanguage.equals("ru")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.RU.ordinal());
        } else if (m_strLanguage.equals("pt")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.PT.ordinal());
        } else if (m_strLanguage.equals("de")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.DE.ordinal());
        } else if (m_strLanguage.equals("fr")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.FR.ordinal());
        } else if (m_strLanguage.equals("it")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.IT.ordinal());
        } else if (m_strLanguage.equals("th")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.TH.ordinal());
        } else if (m_strLanguage.equals("in")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.IN.ordinal());
        }else if (m_strLanguage.equals("vi")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.VI.ordinal());
        } else if (m_strLanguage.equals("hi")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.HI.ordinal());
        } else if (m_strLanguage.equals("tr")) {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.TR.ordinal());
        }  else {
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.EN.ordinal());
        }

        moreManager = new MoreManager();
        moreManager.init(mAct, "AOS_PACKAGE", "png", 0);

        //ADX////////////////////////////////////////////////

        try {
            // All ad slots are created inside one try, so an exception skips the remaining
            // creations and is only logged.
            myAdmob = new Admob(this);
            myAdmob.createMiddleAd(AdSize.MEDIUM_RECTANGLE,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL, ADX_MIDAD_UNIT_ID, MY_MIDAD_UNIT_ID);
            myAdmob.createBannerAd(AdSize.BANNER, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    ADX_AD_UNIT_ID, MY_AD_UNIT_ID);
            myAdmob.createFullAd(ADX_INTERAD_UNIT_ID, MY_INTERAD_UNIT_ID);

            myAdmob.createRewardAd(MY_REWARDAD_UNIT_ID, ADX_REWARDAD_UNIT_ID, this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        m_saveString = new String();
        // Starts disconnected. The sign-in client below asks for the Games default options plus
        // the Drive app-folder scope that Saved Games snapshots use; the first sign-in attempt
        // happens in onResume.
        m_bConnected = false;
        //Login////////////////////////////////////////////////
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build());
    }


    /**
     * Leaving the foreground ends any match: Unity is told about the self-disconnect, the peer
     * receives GAME_EXIT, the worker is stopped and the room is left. The exit message has to go
     * before leaveRoom, which clears mRoomId and would turn the broadcast into a no-op.
     */
    @Override
    public void onStop() {
        SendMessage(SENDTYPE.GAME_SELFDISCONNECT);

        byte[] mSendMsg = ((char) PTPMESSAGE.GAME_EXIT.ordinal() + " ").getBytes();
        broadcastMessage(mSendMsg);
        mbThreadEnd = true;
        leaveRoom();
        dismissWaitDialog();
        super.onStop();
    }
    /**
     * Attempts a silent sign-in on every resume. Success goes through onConnected, failure through
     * onDisconnected, which reports LOGOUT.
     */
    protected void onResume(){
        super.onResume();
        signInSilently();
    }
    protected void onPause(){
        super.onPause();
    }

    /**
     * Releases the ads, the store receiver registered during setup and the purchase helper.
     * mHelper is static, so it is nulled so that the mHelper null checks elsewhere skip the
     * disposed helper.
     */
    protected void onDestroy() {


        /** 안드로이드 뱅글 및 전면광고 파괴(MEMORY LEAK방지) */
        if (myAdmob != null)
            myAdmob.destroy();
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
            mHelper = null;
        }
        super.onDestroy();
        // Also stops a running match worker.
        mbThreadEnd = true;
    }
    /**
     * Common end of every failed or lost sign-in: Unity gets LOGOUT and any pending post-sign-in
     * action is discarded.
     */
    public void onSignInFailed() {
        SendMessage(SENDTYPE.LOGOUT);
        m_bConnected = false;
        mSigninNextAction[0] = 0;
        dismissWaitDialog();
    }

    /**
     * Reports LOGIN, loads the saved game on the first change to connected, then replays the
     * request that triggered the sign-in. m_bConnected must be true before loadFromSnapshot runs,
     * because that method returns early while it is false.
     */
    public void onSignInSucceeded() {

        SendMessage(SENDTYPE.LOGIN);
        if (m_bConnected == false) {

            m_bConnected = true;

            mAct.loadFromSnapshot(null);
        }
        m_bConnected = true;
        dismissWaitDialog();

        // run the action that was waiting for the sign-in
        if (mSigninNextAction[0] != 0) {
            // The stored RECVTYPE ordinal becomes a new handler message; for example 7 reruns
            // LEADERBOARD_VIEW now that the clients exist. It is cleared afterwards so it runs
            // only once.
            Message msg = Message.obtain(mAct.mHandler, mSigninNextAction[0]);
            mAct.mHandler.sendMessage(msg);
        }
        mSigninNextAction[0] = 0;

    }

    /**
     * Same outcome as a failed sign-in: LOGOUT is reported, the connected flag is cleared and any
     * pending action is dropped.
     */
    public void onSignOutSucceeded() {
        SendMessage(SENDTYPE.LOGOUT);
        m_bConnected = false;
        dismissWaitDialog();
        mSigninNextAction[0] = 0;
    }

    /**
     * Opens the Games waiting-room screen for the room with a minimum of two players. Its result
     * comes back to onActivityResult as RC_WAITING_ROOM, where OK starts the match.
     */
    private void showWaitingRoom(Room room) {
        // minimum number of players required for our game
        final int MIN_PLAYERS = 2;
        mRealTimeMultiplayerClient.getWaitingRoomIntent(room, MIN_PLAYERS)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // show waiting room UI
                        mAct.startActivityForResult(intent, RC_WAITING_ROOM);
                    }
                })

                .addOnFailureListener(
                        createFailureListener("There was a problem getting the waiting room!"));
    }

    /* * * * * * * * * * * * * * * * * * *
     *               IAP
     * * * * * * * * * * * * * * * * * * * */


    /** 초기화용 함수 메인아닐경우 초기화필요할경우 호출해야할 함수 작성 */
    public void Init() {
    }

    /**
     * Creates the static purchase helper and starts its setup. Only when setup succeeds are the
     * store broadcast receiver registered and a first inventory query started, which asks for
     * details of every ITEM_CODE SKU. On failure no receiver exists, which the null check in
     * onDestroy allows for.
     */
    public void InitIabHelper() {
        mHelper = new IabHelper( /* context */this, GAMEID, FREE_GAME);
        mHelper.enableDebugLogging(true);	//결제연동 진행시 로그 활성화 옵션
        /** 상점 아이템 중 컨슘 처리를 해야되는 아이템이 있을때 사용하실수 있습니다. */
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    mBroadcastReceiver = new IabBroadcastReceiver(AppActivity.this);
                    registerReceiver(mBroadcastReceiver, new IntentFilter(IabBroadcastReceiver.ACTION));
                    try {
                        List<String> moreSkus = new ArrayList<String>();
                        //- ITEM_CODE.length 부분 아이템 갯수 맞게 넣을것 /////////////////////////
                        for (int i = 0; i < ITEM_CODE.length; i++) {
                            moreSkus.add(ITEM_CODE[i]);
                        }
                        mHelper.queryInventoryAsync(true, moreSkus, null, mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException p_Excp) {
                    }
                }
            }
        });

    }
    ///////Rewared///////////////////

    public void checkReward(final String uuid) {
        // Asks the reward server on a background thread, because Android rejects network I/O on
        // the main thread. The form body is, for example, "idx=abc&gameid=1319" for uuid "abc".
        // The first response line must be an integer and is passed to Unity as REWARD. Any failure
        // (a 5 s timeout, a bad response, a uuid not yet set by a UUID request) is swallowed and
        // nothing is sent.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    // URL-encoding keeps characters such as '&' or '=' inside the ID from
                    // splitting the form fields.
                    String strUuid = URLEncoder.encode(uuid, "UTF-8");
                    String strGameid = URLEncoder.encode(mAct.GAMEID, "UTF-8");
                    String body = "idx=" + strUuid + "&gameid=" + strGameid;

                    URL url = new URL("http://reward-server.example:33364/GameData/GameReward.aspx");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setDefaultUseCaches(false);

                    DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                    wr.write(body.getBytes("UTF-8"));
                    wr.flush();

                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    String strResponse = br.readLine();

                    wr.close();
                    br.close();

                    // parseInt throws on a missing or non-numeric line, which ends in the silent
                    // catch.
                    int i = Integer.parseInt(strResponse);

                    // This send runs on the background thread, not on the handler's thread.
                    SendMessageInt(SENDTYPE.REWARD, i);

                } catch (Exception e) {

                } finally {
                    // Disconnecting in finally releases the connection on both success and
                    // failure.
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
        });

        th.start();
    }
    /**
     * The null check runs on the calling thread, but the dialog is built on the UI thread because
     * views must be created there.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog = ProgressDialog.show(mAct, "", "PleaseWait", true);

                }
            });
        }
    }

    /**
     * Checks again inside the UI-thread runnable, since the dialog may already be gone when it
     * runs; the field is nulled even if the dialog was not showing.
     */
    public void dismissWaitDialog() {
        if (waitDialog != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    waitDialog = null;
                }
            });
        }
    }

    //========================================================================================
    public void startQuickGame() {
        // auto-match criteria to invite one random automatch opponent.
        Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0);

        // build the room config:
        mRoomConfig =
                RoomConfig.builder(mRoomUpdateCallback)
                        .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                        .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                        .setAutoMatchCriteria(am)
                        .build();

        // create room:
        mRealTimeMultiplayerClient.create(mRoomConfig);
        // Quick game: createAutoMatchCriteria(1, 1, 0) asks for exactly one random opponent, and
        // the room is created with the callbacks defined below. This needs
        // mRealTimeMultiplayerClient, so the player must be signed in. The flag is read later in
        // onRoomCreated, which lets the new room go on to matchmaking.
        m_bQuickStartGame = true;
    }

    /**
     * Central cleanup for every way a match ends. It leaves the room on the service if one is
     * recorded, stops the worker and clears peer data. mRoomId is nulled, so a second call skips
     * the leave request; mMyId is kept.
     */
    public void leaveRoom() {
        dismissWaitDialog();
        if (mRoomId != null) {
            mRealTimeMultiplayerClient.leave(mRoomConfig, mRoomId);
            mRoomId = null;
        }
        mParticipants = null;
        mbThreadEnd = true;
        mEnemyNation = null;
        mEnemyDisplayName = null;
        mMyDisplayName = null;
    }

    void broadcastPing() {
        // Two-byte ping: tag PING (ordinal 6) followed by a space. The peer only resets its
        // mPingTimer on receipt.
        byte[] mSendMsg = ((char) PTPMESSAGE.PING.ordinal() + " ").getBytes();
        broadcastMessage(mSendMsg);
    }

    void broadcastMessage(byte[] mSendMsg) {
        // Sends reliably to every joined participant except this device. It sends nothing while
        // mRoomId, mMyId or mParticipants is null, for example after leaveRoom.
        if ((mRoomId != null) && (mMyId != null) && (mParticipants != null)) {
            for (Participant p : mParticipants) {
                // don't send to self
                if (p.getParticipantId().equals(mMyId)) {
                    continue;
                }
                // don't send if not connected
                if (p.getStatus() != Participant.STATUS_JOINED) {
                    continue;
                }
                mRealTimeMultiplayerClient.sendReliableMessage(mSendMsg, mRoomId, p.getParticipantId(), null);
            }
        }
    }

    /*==============================================================================================
     * 																								*
     * 																								*
     *                              Room Area														*
     * 																								*
     * 																								*
     ==============================================================================================*/


    private void handleSelectPlayersResult(int response, Intent data) {
        // Builds a room from the opponent picker result: the explicit invitees, plus auto-match
        // criteria only when the picker asked for auto-match slots (min or max above 0). With both
        // at 0 the criteria stay null and only the invitees are invited.
        if (response != RESULT_OK) {
            return;

        }

        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
        }

        // create the room
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                        .addPlayersToInvite(invitees)
                        .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                        .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                        .setAutoMatchCriteria(autoMatchCriteria)
                        .build();
        showWaitDialog();
        mRealTimeMultiplayerClient.create(mRoomConfig);
    }

    // Handle the result of the invitation inbox by accepting the chosen invitation.
    private void handleInvitationInboxResult(int response, Intent data) {
        if (response != RESULT_OK) {
            return;
        }
        // Keeps the quick-start flag set before the invitation is joined.
        m_bQuickStartGame = true;
        // The chosen invitation comes back as a parcelable extra of the inbox result.
        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // accept invitation
        acceptInviteToRoom(inv.getInvitationId());

    }

    // Accept the given invitation.
    void acceptInviteToRoom(String invId) {
        // Joins the room of an invitation, taken either from the inbox or from the launch hint in
        // onConnected. The outcome arrives in onJoinedRoom.
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .setInvitationIdToAccept(invId)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .build();

        showWaitDialog();

        // accept invitation
        mRealTimeMultiplayerClient.join(mRoomConfig);

    }


    /*==============================================================================================
     * 																								*
     * 																								*
     *                              Callback Area													*
     * 																								*
     * 																								*
     ==============================================================================================*/


    private InvitationCallback mInvitationCallback = new InvitationCallback() {

        // Incoming invitations are not acted on here; in this class they are accepted only through
        // the inbox screen or the launch hint.
        @Override
        public void onInvitationReceived(@NonNull Invitation invitation) {
        }

        @Override
        public void onInvitationRemoved(@NonNull String invitationId) {
        }
    };
    // Callback for when we create, join or leave a room on our end
    private RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {

        @Override
        public void onRoomCreated(int statusCode, Room room) {
            // Any status other than OK abandons the room.
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.d(TAG, "onRoomCreated Error : " + statusCode);
                leaveRoom();
                dismissWaitDialog();
                return;
            }

            // only quick-start rooms go on to matchmaking
            if (m_bQuickStartGame) {

                // For a quick game the room ID, participants and this device's participant ID are
                // recorded, and Unity gets GAME_MATCHROOMCREATE as "nation|name", for example
                // "12|kr|Player".
                mRoomId = room.getRoomId();
                mParticipants = room.getParticipants();
                // Relies on mMyPlayerId from the player lookup in onConnected.
                mMyId = room.getParticipantId(mMyPlayerId);
                mMyDisplayName = room.getParticipant(mMyId).getDisplayName();

                dismissWaitDialog();
                SendMessageString(SENDTYPE.GAME_MATCHROOMCREATE, mMyNation + "|" + mMyDisplayName);
            } else {
                leaveRoom();
            }


        }

        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            // A joined room, reached through an invitation, gets the same bookkeeping as a created
            // one, without the quick-game check.
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.d(TAG, "onJoinedRoom Error : " + statusCode);
                leaveRoom();
                dismissWaitDialog();
                return;
            }

            mRoomId = room.getRoomId();
            mParticipants = room.getParticipants();
            mMyId = room.getParticipantId(mMyPlayerId);
            mMyDisplayName = room.getParticipant(mMyId).getDisplayName();
            dismissWaitDialog();
            SendMessageString(SENDTYPE.GAME_MATCHROOMCREATE, mMyNation + "|" + mMyDisplayName);

        }

        @Override
        public void onLeftRoom(int statusCode, String roomId) {
            // Cleans up local state when the service reports that the room was left; if mRoomId is
            // already null, no second leave request is sent.
            leaveRoom();

        }

        @Override
        public void onRoomConnected(int statusCode, Room room) {
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.d(TAG, "onRoomConnected Error : " + statusCode);
                leaveRoom();
                dismissWaitDialog();
                return;
            }

            // Refreshes the participant list from the connected room.
            mParticipants = room.getParticipants();
        }
    };

    /*==============================================================================================
     * 																								*
     * 																								*
     *                         Real Message Callback Area											*
     * 																								*
     * 																								*
     ==============================================================================================*/

    void SendIntMessage(byte kind, int msg1, int msg2, int msg3) {
        // Packs a kind byte and three big-endian ints into a 14-byte message: kind at 0, msg1 at
        // 1-4, msg2 at 5-8, msg3 at 9-12, and byte 13 zero. For example kind 1 with 7, 0, 0 begins
        // 1, 0, 0, 0, 7.
        byte[] mSendMsg = new byte[INTMESSAGE_LEN];
        mSendMsg[0] = kind;
        byte[] bMsg1, bMsg2, bMsg3;
        bMsg1 = IntToBytes(msg1);
        bMsg2 = IntToBytes(msg2);
        bMsg3 = IntToBytes(msg3);

        System.arraycopy(bMsg1, 0, mSendMsg, 1, 4);
        System.arraycopy(bMsg2, 0, mSendMsg, 5, 4);
        System.arraycopy(bMsg3, 0, mSendMsg, 9, 4);

        broadcastMessage(mSendMsg);
    }

	/*
	 *
	 * I N T 3 2   B Y T E S   O P E R A T I O N
	 */

    public static int ByteToInt(byte[] src) {
        // Reads the first four bytes as a big-endian int. & 0xFF stops sign extension, and the
        // additions combine disjoint bits, so negative values survive: bytes FF FF FF FE give -2.
        // Fewer than four bytes makes it throw.
        int s1 = src[0] & 0xFF;
        int s2 = src[1] & 0xFF;
        int s3 = src[2] & 0xFF;
        int s4 = src[3] & 0xFF;

        return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
    }

    public static byte[] IntToBytes(int n) {
        // Big-endian split, the inverse of ByteToInt: 258 gives 0, 0, 1, 2. The >> keeps the sign
        // bit, but the cast to byte keeps only the low 8 bits, so -1 still yields four 0xFF bytes.
        byte[] buf = new byte[4];
        buf[0] |= (byte) ((0xFF000000 & n) >> 24);
        buf[1] |= (byte) ((0x00FF0000 & n) >> 16);
        buf[2] |= (byte) ((0x0000FF00 & n) >> 8);
        buf[3] |= (byte) (0xFF & n);
        return buf;
    }


    private boolean isFirstConnector() {
        // True only when this device's participant ID is first in mParticipants, and false
        // whenever the room state is incomplete. The worker uses it so that only that device asks
        // Unity for the map index.
        boolean bFirst = false;
        if ((mRoomId != null) && (mMyId != null) && (mParticipants != null)) {
            if (mParticipants.get(0).getParticipantId().equals(mMyId)) {
                bFirst = true;
            } else {
                bFirst = false;
            }
        }
        return bFirst;
    }

    /*==============================================================================================
     *
     *
     *                              MultiThread Area
     *
     *
     ==============================================================================================*/
    class workThread extends Thread {
        /**
         * Match worker: wakes every 100 ms and acts on mThreadType until mbThreadEnd is set. An
         * exception stops it, and on any exit it resets the state to THREAD_NONE. MAX_PING is the
         * number of ticks between pings, about 5 seconds.
         */
        final int MAX_WAIT = 200;
        final int MAX_PING = 50;
        /**
         * Tick counter for the ping interval. It belongs to this worker, so each gameStart begins
         * again at 0.
         */
        int nCnt = 0;

        @Override
        public void run() {
            while (!mbThreadEnd) {
                try {
                    Thread.sleep(100);
                    // Exchange phase: resend this device's nation every tick until the listener
                    // sets mEnemyNation. Then move to GAME_READY, and only the first connector
                    // asks Unity for a map index (SENDTYPE.GAME_MAPINDEX).
                    if (mThreadType == THREAD_USERDATA_EXCHANGE) {

                        byte[] mSendMsg = ((char) PTPMESSAGE.GAME_ACCNATION.ordinal() + mMyNation).getBytes();
                        broadcastMessage(mSendMsg);
                        if (mEnemyNation != null) {
                            mThreadType = THREAD_GAME_READY;
                            if (isFirstConnector()) {
                                SendMessage(SENDTYPE.GAME_MAPINDEX);
                            }
                        }

                    } else if (mThreadType == THREAD_GAME_READY) {
                        // Keeps resending the nation while waiting, so a peer that has not yet
                        // received it can also leave its exchange phase. The state leaves
                        // GAME_READY only when a map index is sent (handler) or received
                        // (listener).
                        byte[] mSendMsg = ((char) PTPMESSAGE.GAME_ACCNATION.ordinal() + mMyNation).getBytes();
                        broadcastMessage(mSendMsg);
                    } else if (mThreadType == THREAD_GAME_START) {

                        // Ping watchdog: every 50 ticks mPingTimer rises by one and a ping is
                        // sent, while a peer PING resets the count. The check trips when the count
                        // exceeds 5, that is on the sixth interval in a row without a peer ping,
                        // roughly 30 s.
                        nCnt++;

                        if (nCnt >= MAX_PING) {
                            nCnt = 0;

                            mAct.mPingTimer++;
                            if (mAct.mPingTimer > 5) {
                                mAct.mPingTimer = 0;
                                // Ends the loop, tells Unity the opponent is gone and leaves the
                                // room, all from this worker thread.
                                mbThreadEnd = true;
                                SendMessage(SENDTYPE.GAME_ENEMYDISCONNECT);
                                leaveRoom();
                            } else {
                                broadcastPing();
                            }
                        }
                    } else {
                        // THREAD_NONE or THREAD_GAME_END: there is nothing to do, so the worker
                        // stops.
                        mAct.mThreadType = THREAD_NONE;
                        mbThreadEnd = true;
                    }
                } catch (Exception e) {
                    mAct.mThreadType = THREAD_NONE;
                    mbThreadEnd = true;
                }
            } // end of while
            mAct.mThreadType = THREAD_NONE;
        } // end of run
    } // end of class

    /**
     * ***************************************************************************************
     * *                                  MyHandler                                         **
     * *                                                                                    **
     * *                                                                                    **
     * ***************************************************************************************
     */
    public class MyHandler extends Handler {
        /**
         * Runs Unity requests one at a time on the handler's thread. The weak reference only
         * decides whether a message is handled at all; the cases themselves work through mAct and
         * the outer fields.
         */
        private final WeakReference<AppActivity> mActivity;

        public MyHandler(AppActivity activity) {
            mActivity = new WeakReference<AppActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppActivity activity = mActivity.get();
            String str;
            byte[] buf;

            if (activity != null) {
                super.handleMessage(msg);
                Log.d(TAG, "handleMessage =" + msg.what + "," + msg.arg1 + "," + msg.arg2);
                // msg.what must be a RECVTYPE ordinal between 0 and 31; for example 26 is
                // GAME_MULTIGAME. Exceptions inside the switch are caught and ignored, so a
                // failing case, such as a Games call while signed out, drops the request.
                RECVTYPE target = RECVTYPE.values()[msg.what];

                try {
                    switch (target) {
                        case GAME_MULTIGAME:
                            // Not signed in: this request's ordinal is stored and the sign-in
                            // screen is started. onSignInSucceeded replays the request, and this
                            // branch then starts a quick game.
                            if ((mAct.m_bConnected == false) || (mAct.isSignedIn() == false))
                            {
                                mAct.mSigninNextAction[0] = (byte) target.ordinal();
                                mAct.beginUserInitiatedSignIn();
                            } else {
                                showWaitDialog();
                                mAct.startQuickGame();
                            }
                            break;
                        case GAME_MAPINDEX:
                            // The map index in arg1 is sent to the peer as 5 bytes, tag
                            // GAME_MAPINDEX (1) followed by the big-endian index, so arg1 7 gives
                            // 1, 0, 0, 0, 7. This device then starts its own match with the same
                            // index the peer will report.
                            buf = new byte[5];
                            buf[0] = (byte) PTPMESSAGE.GAME_MAPINDEX.ordinal();
                            System.arraycopy(IntToBytes(msg.arg1), 0, buf, 1, 4);
                            broadcastMessage(buf);
                            dismissWaitDialog();
                            // Leaving GAME_READY stops the nation resends and starts the ping
                            // watchdog.
                            mThreadType = THREAD_GAME_START;
                            // Match info for Unity: own nation, own name, enemy nation, enemy
                            // name, map index, for example "15|kr|A|jp|B|7" once sent. The peer
                            // builds the same fields from its own side.
                            str = mMyNation + "|" + mMyDisplayName + "|" + mEnemyNation + "|" + mEnemyDisplayName + "|" + msg.arg1;
                            SendMessageString(SENDTYPE.GAME_MATCHSTART, str);
                            break;
                        case GAME_CROSSDATA:
                            // Game data from Unity is forwarded as tag GAME_CROSSDATA (3) followed
                            // by the text. The peer strips the tag and hands the text to its Unity
                            // as GAME_CROSSDATA.
                            str = (String) msg.obj;

                            buf = ((char) PTPMESSAGE.GAME_CROSSDATA.ordinal() + str).getBytes();

                            broadcastMessage(buf);
                            break;
                        case GAME_REMATCH:
                            // Tells the peer that a rematch is wanted and stops this worker while
                            // staying in the room; GAME_START_REMATCH later runs gameStart to
                            // repeat the nation exchange.
                            buf = ((char) PTPMESSAGE.GAME_REMATCH.ordinal() + " ").getBytes();
                            broadcastMessage(buf);
                            mbThreadEnd = true;
                            break;
                        case GAME_EXIT:
                            // GAME_EXIT has to reach the peer before leaveRoom clears the room
                            // state that broadcastMessage needs.
                            buf = ((char) PTPMESSAGE.GAME_EXIT.ordinal() + " ").getBytes();
                            broadcastMessage(buf);
                            leaveRoom();
                            break;
                        case GAME_START_REMATCH:
                            gameStart();
                            break;
                        case UUID:
                            // Stored for later REWARD requests, which send it to the reward
                            // server.
                            mAct.UUID = (String) msg.obj;
                            break;
                        case APPNAME:
                            SendMessageString(SENDTYPE.APPNAME, mAct.getString(R.string.app_name));
                            break;
                        case APPVERSION:
                            // An empty version is sent if the package lookup fails.
                            String verName = "";
                            try {
                                PackageInfo packInfo = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), PackageManager.GET_META_DATA);
                                verName = packInfo.versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                            }
                            SendMessageString(SENDTYPE.APPVERSION, verName);
                            break;
                        case LOGIN:
                            mAct.beginUserInitiatedSignIn();
                            break;
                        case LOGOUT:
                            // Unity gets LOGOUT immediately, without waiting for the sign-out
                            // task, which runs onDisconnected when it finishes.
                            mAct.signOut();
                            onSignOutSucceeded();
                            break;
                        case SAVEDGAME_SAVE:
                            str = (String) msg.obj;
                            // A null save text is ignored, and saveGameData also does nothing
                            // while not connected.
                            if (str != null) {
                                mAct.saveGameData(str);
                            }
                            break;
                        case INAPP_PURCHASE:
                            // arg1 indexes ITEM_CODE, so 3 buys ITEM_CODE[3]. The result returns
                            // through onActivityResult to mHelper and then to
                            // mPurchaseFinishedListener.
                            if (mHelper != null) {
                                //-구매 멤버 구매 코드 포지션과 동일 해야함.
                                mHelper.launchPurchaseFlow(
                                        /* Activity  */ mAct,
                                        /* String code */ ITEM_CODE[msg.arg1],
                                        /* int request;code */ RC_REQUEST,
                                        /* OnIabPurchaseFinishedListener listener */ mPurchaseFinishedListener,
                                        /* String extraData */ "inapp");
                            }
                            break;
                        case REWARD:
                            // Sends the UUID stored by an earlier UUID request.
                            checkReward(UUID);
                            break;
                        case LEADERBOARD_VIEW:
                            ///////
                            if ((mAct.m_bConnected == false) || (mAct.isSignedIn() == false))
                            {
                                // Same deferral as GAME_MULTIGAME but with the wait dialog shown;
                                // onSignInSucceeded, onSignInFailed or the RC_UNUSED result closes
                                // it.
                                mAct.mSigninNextAction[0] = (byte) target.ordinal();
                                mAct.showWaitDialog();
                                mAct.beginUserInitiatedSignIn();
                            } else {
                                mAct.onShowLeaderboardsRequested();
                            }
                            ///////
                            break;
                        case ACHIEVEMENTS_VIEW:
                            ///////
                            if ((mAct.m_bConnected == false) || (mAct.isSignedIn() == false))
                            {
                                // Same deferral for the achievements screen; once signed in, the
                                // replayed request opens it.
                                mAct.mSigninNextAction[0] = (byte) target.ordinal();
                                mAct.showWaitDialog();
                                mAct.beginUserInitiatedSignIn();
                            } else {
                                mAct.onShowAchievementsRequested();
                            }
                            ///////
                            break;
                        case LEADERBOARD_RECODE: {
                            // arg1 picks the board and arg2 is the score: arg1 1 with arg2 1200
                            // submits 1200 to the multiplayer ranking. This needs the signed-in
                            // mLeaderboardsClient.
                            LEADER target2 = LEADER.values()[msg.arg1];
                            switch (target2) {
                                case STAR:
                                    mLeaderboardsClient.submitScore(mAct.getString(R.string.LDR_STAGERANKING), msg.arg2);
                                    break;
                                case MULTI:
                                    mLeaderboardsClient.submitScore(mAct.getString(R.string.LDR_MULTIPLAYERRANKING), msg.arg2);
                                    break;
                                case CHALLENGE:
                                    mLeaderboardsClient.submitScore(mAct.getString(R.string.LDR_CHALLENGERANKING), msg.arg2);
                                    break;
                                default:
                            }
                            break;
                        }

                        case ACHIEVEMENTS_RECODE: {
                            // arg1 picks the ACHIEVE entry. Most entries unlock outright, but
                            // STAGE600, MULTI100 and CHAL5000 set an incremental achievement's
                            // steps to arg2; for example arg1 13 with arg2 42 sets 42 steps on
                            // MULTI100.
                            ACHIEVE target2 = ACHIEVE.values()[msg.arg1];
                            switch (target2) {
                                case STAGE1:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_1STAGE));
                                    break;
                                case STAGE10:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_10STAGE));
                                    break;
                                case STAGE50:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_50STAGE));
                                    break;
                                case STAGE100:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_100STAGE));
                                    break;
                                case STAGE200:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_200STAGE));
                                    break;
                                case STAGE300:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_300STAGE));
                                    break;
                                case STAGE400:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_400STAGE));
                                    break;
                                case STAGE500:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_500STAGE));
                                    break;
                                case STAGE600:
                                    mAchievementsClient.setSteps(mAct.getString(R.string.ACH_600STAGE), msg.arg2);
                                    break;

                                case MULTI1:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_1MULTI));
                                    break;
                                case MULTI5:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_5MULTI));
                                    break;
                                case MULTI10:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_10MULTI));
                                    break;
                                case MULTI50:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_50MULTI));
                                    break;
                                case MULTI100:
                                    mAchievementsClient.setSteps(mAct.getString(R.string.ACH_100MULTI), msg.arg2);
                                    break;

                                case CHAL1:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_1CHAL));
                                    break;
                                case CHAL25:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_25CHAL));
                                    break;
                                case CHAL50:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_50CHAL));
                                    break;
                                case CHAL500:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_500CHAL));
                                    break;
                                case CHAL1000:
                                    mAchievementsClient.unlock(mAct.getString(R.string.ACH_1000CHAL));
                                    break;
                                case CHAL5000:
                                    mAchievementsClient.setSteps(mAct.getString(R.string.ACH_5000CHAL), msg.arg2);
                                    break;
                                default:
                            }
                            break;
                        }
                        case SHOWMIDAD:
                            showmidAd();
                            break;
                        case HIDEMIDAD:
                            hidemidAd();
                            break;
                        case SHOWAD:
                            showAd();
                            break;
                        case HIDEAD:
                            hideAd();
                            break;
                        case FULLAD:
                            doFullAdOn();
                            break;
                        case REWARDAD:
                            // Shows the rewarded ad; readiness and the reward come back through
                            // onRewardedVideoAdLoaded and onRewarded.
                            myAdmob.showRewardAd();
                            break;
                        case FACEBOOK_LINK:
                            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/studiopage"));
                            mAct.startActivity(link);
                            break;
                        case YOUTUBE_LINK:
                            YoutubePage.openYoutubePage(mAct);
                            break;
                        case SHARE_LINK:
                            try {
                                // Shares the app's store page link through the system chooser; a
                                // failure is only logged.
                                final Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_SUBJECT, mAct.getString(R.string.app_name));
                                i.putExtra(Intent.EXTRA_TEXT, "\n\nhttps://play.google.com/store/apps/details?id=" + mAct.getPackageName() + "\n");
                                mAct.startActivity(Intent.createChooser(i, mAct.getString(R.string.share)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case TOAST:
                            // Cancels the previous toast first, so a new message replaces the old
                            // one instead of queueing behind it.
                            if (mAct.m_ToastMsg != null) {
                                mAct.m_ToastMsg.cancel();
                            }
                            str = (String) msg.obj;
                            mAct.m_ToastMsg = Toast.makeText(mAct, str, Toast.LENGTH_SHORT);
                            mAct.m_ToastMsg.show();
                            break;
                        case TOAST_QUICK:
                            if (mAct.m_ToastMsg != null) {
                                mAct.m_ToastMsg.cancel();
                            }
                            str = (String) msg.obj;
                            mAct.m_ToastMsg = Toast.makeText(mAct, str, Toast.LENGTH_SHORT);
                            mAct.m_ToastMsg.show();
                            // hide the toast again after one second
                            Handler handler = new Handler();
                            // After 1000 ms this cancels whatever m_ToastMsg then holds, which is
                            // this toast unless another one was shown in the meantime.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    mAct.m_ToastMsg.cancel();
                                }
                            }, 1000);
                            break;
                        case REVIEW:
                            str = (String) msg.obj;
                            // msg.obj carries the text passed to callShop.shopProductGoogle to
                            // build the store intent.
                            mAct.startActivity(callShop.shopProductGoogle(str));
                            break;
                        case MOREGAMES:
                            mAct.startActivity(callShop.shopDeveloperSiteGoogle(mAct));
                            break;
                        case HELP:
                            // Reads the locale again at request time: Korean gets the Korean help
                            // page and every other language the English one.
                            mAct.m_strLanguage = Locale.getDefault().getLanguage();
                            String url = "";
                            if (mAct.m_strLanguage.equals("ko")) {
                                url = "https://help.example/hc/ko";
                            } else {
                                url = "https://help.example/hc/en-us";
                            }
                            Intent link2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mAct.startActivity(link2);
                            break;
                    }                  // end of  switch

                } catch (Exception e) {
                }
            }
        }
    }

    //////////////////////////////////////Multiplay
    ///////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////
    // Listener that's called when we receive messages from other players
    OnRealTimeMessageReceivedListener mOnRealTimeMessageReceivedListener = new OnRealTimeMessageReceivedListener() {
        // Handles every real-time message from the peer. The first byte is a PTPMESSAGE ordinal
        // and the rest is the payload, so the layouts here mirror the senders in gameStart, the
        // worker and MyHandler.
        @Override
        public void onRealTimeMessageReceived(@NonNull RealTimeMessage realTimeMessage) {

            byte[] buf = realTimeMessage.getMessageData();
            PTPMESSAGE target;
            int n1, n2, n3, n4, nNum;
            String str;
            String json;
            target = PTPMESSAGE.values()[buf[0]];
            switch (target) {
                case GAME_ACCNATION:
                    // The payload is the peer's nation text; setting it ends this device's
                    // exchange phase on the worker's next tick.
                    mEnemyNation = new String(buf,1,buf.length-1);
                    break;
                case GAME_MAPINDEX:
                    // Rebuilds the big-endian index as ByteToInt does: bytes 1, 0, 0, 0, 7 give 7.
                    // The receiver then enters GAME_START and reports the same match-info layout
                    // that the sender used.
                    n1 = buf[1] & 0xFF;
                    n2 = buf[2] & 0xFF;
                    n3 = buf[3] & 0xFF;
                    n4 = buf[4] & 0xFF;
                    nNum = ((n1 << 24) + (n2 << 16) + (n3 << 8) + (n4 << 0));
                    str = mMyNation + "|" + mMyDisplayName + "|" + mEnemyNation + "|" + mEnemyDisplayName + "|" + nNum;
                    mThreadType = THREAD_GAME_START;
                    dismissWaitDialog();
                    SendMessageString(SENDTYPE.GAME_MATCHSTART, str);
                    break;
                case GAME_START:
                    break;
                case GAME_CROSSDATA:
                    // Strips the tag byte and passes the rest to Unity unchanged.
                    json = new String(buf, 1, buf.length - 1);
                    SendMessageString(SENDTYPE.GAME_CROSSDATA, json);
                    break;
                case GAME_REMATCH:
                    // Unity is told that the peer wants a rematch and this worker stops; the room
                    // stays open for gameStart.
                    SendMessage(SENDTYPE.GAME_REMATCH);

                    mbThreadEnd = true;
                    break;

                case GAME_EXIT:
                    // The peer left on purpose: Unity is told and this side leaves the room too.
                    SendMessage(SENDTYPE.GAME_ENEMYDISCONNECT);
                    mAct.leaveRoom();
                    break;
                case PING:
                    // Any ping from the peer restarts the disconnect countdown.
                    mAct.mPingTimer = 0;
                    break;
                default:
                    break;

            }
        }
    };

    //////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////
    private RoomStatusUpdateCallback mRoomStatusUpdateCallback = new RoomStatusUpdateCallback() {
        // Only room connection, room disconnection and peers connecting are acted on; the other
        // status events are empty.
        @Override
        public void onRoomConnecting(Room room) {
        }

        @Override
        public void onRoomAutoMatching(Room room) {
        }

        @Override
        public void onPeerInvitedToRoom(Room room, List<String> list) {
        }

        @Override
        public void onPeerDeclined(Room room, List<String> list) {
        }

        @Override
        public void onPeerJoined(Room room, List<String> list) {
        }

        @Override
        public void onPeerLeft(Room room, List<String> list) {
        }

        @Override
        public void onConnectedToRoom(Room room) {
            // Connecting to a room stops any worker still running from an earlier match and clears
            // peer data before the new room's IDs are stored.
            mbThreadEnd = true;
            mEnemyDisplayName = null;
            mEnemyNation = null;
            mMyDisplayName = null;
            //get participants and my ID:
            mRoomId = room.getRoomId();
            mParticipants = room.getParticipants();
            mMyId = room.getParticipantId(mMyPlayerId);
            mMyDisplayName = room.getParticipant(mMyId).getDisplayName();
        }

        @Override
        public void onDisconnectedFromRoom(Room room) {
            // Losing the room connection is reported to Unity as the opponent leaving.
            SendMessage(SENDTYPE.GAME_ENEMYDISCONNECT);
            leaveRoom();
        }

        @Override
        public void onPeersConnected(Room room, List<String> list) {
            mParticipants = room.getParticipants();

            // The match starts once the room lists at least two participants.
            if (mParticipants.size() >= 2) {
                gameStart();
            }
        }

        @Override
        public void onPeersDisconnected(Room room, List<String> list) {
        }

        @Override
        public void onP2PConnected(String s) {
        }

        @Override
        public void onP2PDisconnected(String s) {
        }
    };

/////////////////////////////////////////////////////
    //GoogleApiClient////////////////////////////////////
//////////////////////////////////////////////////////

    public boolean isSignedIn() {
        // Checks the account last stored on the device, which can differ from m_bConnected;
        // several handler cases require both.
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    private void signInSilently() {

        // Succeeds without UI when an earlier sign-in is still valid. On failure, onDisconnected
        // reports LOGOUT and the player has to sign in from the UI.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            onConnected(task.getResult());
                        } else {
                            // Player will need to sign-in explicitly using via UI
                            onDisconnected();
                        }
                    }
                });
    }

    public void startSignInIntent() {
        // The result arrives in onActivityResult under RC_SIGN_IN.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void signOut() {
        // Does nothing when no account is stored; otherwise onDisconnected runs once the sign-out
        // task completes.
        if (!isSignedIn()) {
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        onDisconnected();
                    }
                });
    }
    
    public void onShowAchievementsRequested() {
        // Shows the Games achievements screen under RC_UNUSED, so its result only closes the wait
        // dialog or handles a reconnect; errors show a dialog.
        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {

                        mAct.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, "achievements_exception");
                    }
                });
    }

    public void onShowLeaderboardsRequested() {
                // Same flow for the list of all leaderboards.
                mLeaderboardsClient.getAllLeaderboardsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                mAct.startActivityForResult(intent, RC_UNUSED);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                                handleException(e, "leaderboards_exception");
                            }
                        });

    }

    private void handleException(Exception e, String details) {
        // Every caller gets the same dialog text, whatever details or status code it has.
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String message = "status_exception_error";

        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    // start Callback
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        // Builds all Games clients when the account differs, compared by reference. The player ID
        // arrives asynchronously, and any invitation the app was launched with is accepted at
        // once. Finally onSignInSucceeded reports LOGIN and replays pending work, possibly before
        // the player ID has arrived.
        if (mSignedInAccount != googleSignInAccount) {
            mSignedInAccount = googleSignInAccount;

            /* Update the PlayersClient so it can be used to get player information */
            mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
            mEventsClient = Games.getEventsClient(this, googleSignInAccount);
            mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);
            mSnapshotsClient = Games.getSnapshotsClient(this, googleSignInAccount);
            mRealTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(this, googleSignInAccount);
            mInvitationsClient = Games.getInvitationsClient(this, googleSignInAccount);

            // get the playerId from the PlayersClient
            mPlayersClient.getCurrentPlayer()
                    .addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            mMyPlayerId = player.getPlayerId();
                        }
                    })
                    .addOnFailureListener(createFailureListener("There was a problem getting the player id!"));

            mInvitationsClient.registerInvitationCallback(mInvitationCallback);

            GamesClient gamesClient = Games.getGamesClient(this, googleSignInAccount);

            // Games popups are drawn over the activity's content view.
            gamesClient.setViewForPopups(findViewById(android.R.id.content));

            // The activation hint carries the invitation the app was opened from, if there is one.
            Task<Bundle> task = gamesClient.getActivationHint();
            task.addOnSuccessListener(new OnSuccessListener<Bundle>() {
                @Override
                public void onSuccess(Bundle hint) {
                    if (hint != null) {
                        Invitation invitation =
                                hint.getParcelable(Multiplayer.EXTRA_INVITATION);

                        if (invitation != null && invitation.getInvitationId() != null) {
                            // accept the invitation the app was launched with
                            acceptInviteToRoom(invitation.getInvitationId());
                        }
                    }
                }
            }).addOnFailureListener(createFailureListener(
                    "There was a problem getting the activation hint!"));

            onSignInSucceeded();
        }
    }

    private void onDisconnected() {

        // Nulls every Games client, then reports the failure through onSignInFailed.
        mAchievementsClient = null;
        mLeaderboardsClient = null;

        mEventsClient = null;
        mPlayersClient = null;

        mRealTimeMultiplayerClient = null;
        mInvitationsClient = null;
        mSnapshotsClient = null;

        onSignInFailed();

    }


    public void beginUserInitiatedSignIn() {
        // Always shows the sign-in screen.
        startSignInIntent();
    }

    public void setInvitePlayers() {
        // Opponent picker limited to exactly one opponent (min 1, max 1); its result goes to
        // handleSelectPlayersResult through RC_SELECT_PLAYERS.
        mRealTimeMultiplayerClient.getSelectOpponentsIntent(1, 1)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        mAct.startActivityForResult(intent, RC_SELECT_PLAYERS);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem selecting opponents."));
    }

    public void setSeeInvitations() {
        // The inbox result goes to handleInvitationInboxResult through RC_INVITATION_INBOX.
        mInvitationsClient.getInvitationInboxIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // show list of pending invitations
                        mAct.startActivityForResult(intent, RC_INVITATION_INBOX);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem getting the inbox."));
    }




    private Task<DataOrConflict<Snapshot>> waitForClosedAndOpen(final SnapshotMetadata snapshotMetadata) {
        // Waits for SnapshotCoordinator to report the file closed, then opens it. The file is the
        // metadata's unique name when one is given, otherwise mCurrentSaveName ("snapshotTemp").
        // Each stage attaches a failure dialog, and the returned task carries either the data or
        // the conflict.
        final boolean useMetadata = (snapshotMetadata != null && snapshotMetadata.getUniqueName() != null);
        if (useMetadata) {
            Log.i(TAG, "Opening snapshot using metadata: " + snapshotMetadata);
        } else {
            Log.i(TAG, "Opening snapshot using currentSaveName: " + mCurrentSaveName);
        }

        final String filename = useMetadata ? snapshotMetadata.getUniqueName()  : mCurrentSaveName;

        return SnapshotCoordinator.getInstance().waitForClosed(filename)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, "There was a problem waiting for the file to close!");
                    }
                })
                .continueWithTask(new Continuation<Result, Task<DataOrConflict<Snapshot>>>() {
                    @Override
                    public Task<DataOrConflict<Snapshot>> then(@NonNull Task<Result> task) throws Exception {
                        Task<DataOrConflict<Snapshot>> openTask =
                                useMetadata ?
                                        SnapshotCoordinator.getInstance().open(mSnapshotsClient, snapshotMetadata) :
                                        SnapshotCoordinator.getInstance().open(mSnapshotsClient, filename, true);

                        return openTask.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                handleException(e, (useMetadata ? "error_opening_metadata" : "error_opening_filename"));
                            }
                        });
                    }
                });
    }

    /**
     * Loads the saved game from the snapshot and passes it to Unity.
     */
    void loadFromSnapshot(final SnapshotMetadata snapshotMetadata) {
        // Needs both a stored sign-in and m_bConnected. A conflict-free open sends the contents to
        // Unity as SAVEDGAME_LOAD and closes the snapshot without changes; on a conflict
        // processSnapshotOpenResult resolves it and performs the load itself.
        if (!isSignedIn()) {
                return;
        }
        if (m_bConnected == false) {
                return;
        }

        waitForClosedAndOpen(snapshotMetadata)
                .addOnSuccessListener(new OnSuccessListener<DataOrConflict<Snapshot>>() {
                    @Override
                    public void onSuccess(DataOrConflict<Snapshot> result) {
                        Snapshot snapshot = processOpenDataOrConflict(RC_LOAD_SNAPSHOT, result, 0);
                        if (snapshot == null) {
                            return;
                        }
                        try {
                            // Contents are decoded with the platform default charset, the same one
                            // writeSnapshot uses through getBytes. A read failure skips the send,
                            // but the snapshot is still closed.
                            m_saveString = new String(snapshot.getSnapshotContents().readFully());
                            SendMessageString(SENDTYPE.SAVEDGAME_LOAD, m_saveString);
                        } catch (IOException e) {
                        }
                        // The snapshot was only read, so it is discarded rather than committed.
                        SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, snapshot)
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        handleException(e, "There was a problem discarding the snapshot!");
                                    }
                                });
                    }
                });
    }

    /**
     * Conflict resolution for when Snapshots are opened.
     *
     * @param requestCode - code to pass through to open snapshot.
     * @param result      - conflict result
     * @param retryCount  - number of retries so far
     * @return The opened Snapshot on success; otherwise, returns null.
     */
    Snapshot processOpenDataOrConflict(int requestCode, DataOrConflict<Snapshot> result, int retryCount) {
        // Returns the opened snapshot when there is no conflict. On a conflict it starts
        // resolution with retryCount 1 and returns null, so the caller stops and the load or save
        // is finished inside processSnapshotOpenResult.
        Snapshot snapshot = null;
        if (!result.isConflict()) {
            snapshot = result.getData();
        } else {
            processSnapshotOpenResult(requestCode, result, retryCount + 1);
        }
        return snapshot;
    }

    /**
     * Completes a load or save on an open result, resolving conflicts first. Without a conflict
     * the data is read and sent to Unity (RC_LOAD_SNAPSHOT) or overwritten with m_saveString
     * (RC_SAVE_SNAPSHOT). With a conflict the newer snapshot is kept and the method recurses on
     * the outcome, so at most three resolutions (retryCount 1, 2, 3) are tried before the task
     * fails.
     */
    Task<Snapshot> processSnapshotOpenResult(final int requestCode,
                                             DataOrConflict<Snapshot> result,
                                             final int retryCount) {
        Task<Snapshot> task;
        if (!result.isConflict()) {
            // No conflict: the data is wrapped in an already completed task, so both branches
            // return a Task<Snapshot>.
            TaskCompletionSource<Snapshot> completionSource = new TaskCompletionSource<>();
            completionSource.setResult(result.getData());
            task = completionSource.getTask();
            if (requestCode == RC_LOAD_SNAPSHOT) {
                try {
                    m_saveString = new String(result.getData().getSnapshotContents().readFully());
                    SendMessageString(SENDTYPE.SAVEDGAME_LOAD, m_saveString);
                } catch (IOException e) {
                }
                SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, result.getData());
            } else if (requestCode == RC_SAVE_SNAPSHOT) {
                writeSnapshot(result.getData())
                        .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                            @Override
                            public void onComplete(@NonNull Task<SnapshotMetadata> task) {

                                if (!task.isSuccessful()) {
                                    handleException(task.getException(), "write_snapshot_error");

                                }
                            }
                        });
            }
        } else { // there was a conflict.
            SnapshotsClient.SnapshotConflict conflict = result.getConflict();
            Snapshot snapshot = conflict.getSnapshot();
            Snapshot conflictSnapshot = conflict.getConflictingSnapshot();
            // keep the most recently modified snapshot
            Snapshot resolvedSnapshot = snapshot;
            // The later lastModifiedTimestamp wins and a tie keeps the primary snapshot;
            // timestamps 100 and 250 pick the conflicting one.
            if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
                resolvedSnapshot = conflictSnapshot;
            }
            // Resolution uses a SnapshotsClient built from the last signed-in account.
            task = Games.getSnapshotsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                    .continueWithTask(new Continuation<DataOrConflict<Snapshot>, Task<Snapshot>>() {
                        @Override
                        public Task<Snapshot> then(@NonNull Task<DataOrConflict<Snapshot>> task) throws Exception {
                            // Resolving the conflict may cause another conflict, so recurse and try
                            // to process the new result.
                            if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                                // Try again.
                                DataOrConflict<Snapshot> result = task.getResult();
                                return processSnapshotOpenResult(requestCode, result, retryCount + 1);
                            } else {
                                String message = "Could not resolve snapshot conflicts";
                                throw new Exception(message);
                            }

                        }
                    });
        }
        return task;
    }

    /**
     * Conflict resolution for when Snapshots are written.
     */
    void saveSnapshot(final SnapshotMetadata snapshotMetadata) {
        // Needs a stored sign-in and m_bConnected. It opens the save file and writes m_saveString
        // into it. A failed open returns quietly after the dialogs in waitForClosedAndOpen, and a
        // conflict is resolved and written inside processSnapshotOpenResult.
        if (!isSignedIn()) {

                return;

        }
        if (m_bConnected == false) {
                return;
        }

        waitForClosedAndOpen(snapshotMetadata)
                .addOnCompleteListener(new OnCompleteListener<DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<DataOrConflict<Snapshot>> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        DataOrConflict<Snapshot> result = task.getResult();
                        Snapshot snapshotToWrite = processOpenDataOrConflict(RC_SAVE_SNAPSHOT, result, 0);
                        if (snapshotToWrite != null) {
                            writeSnapshot(snapshotToWrite)
                                    .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                        @Override
                                        public void onComplete(@NonNull Task<SnapshotMetadata> task) {

                                            if (!task.isSuccessful()) {
                                                handleException(task.getException(), "write_snapshot_error");

                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Replaces the snapshot's contents with m_saveString in the default charset, stamps the
     * description with the current time, and commits and closes it through SnapshotCoordinator.
     * m_saveString must not be null; onCreate starts it empty.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot) {
        // Set the data payload for the snapshot
        snapshot.getSnapshotContents().writeBytes(m_saveString.getBytes());
        // Save the snapshot
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Modified data at: " + Calendar.getInstance().getTime()).build();

        return SnapshotCoordinator.getInstance()
                .commitAndClose(mSnapshotsClient, snapshot, metadataChange);
    }

    /*
     * Other Function
     */
    private void saveGameData(String data) {
        // Drops the save silently unless both signed in and connected. Otherwise it copies the
        // text into m_saveString for writeSnapshot and saves under mCurrentSaveName.
        if ((!m_bConnected || (!isSignedIn()))) {
                return;
        }

            m_saveString = new String(data);
            saveSnapshot(null);
    }

    private OnFailureListener createFailureListener(final String string) {
        // Wraps handleException so each Task failure shows the common error dialog.
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                handleException(e, string);
            }
        };
    }


}
