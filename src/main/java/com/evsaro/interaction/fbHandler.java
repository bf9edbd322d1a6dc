/*
 * Bridges native code to the Facebook SDK session and Graph requests through one lazily created
 * instance. init builds a SessionTracker whose status callback calls requestLogin on open states
 * and swaps in a fresh session when the session closes. The other methods read the shared static
 * mCurrentSession, so init must run first. Login results return through nativeLoginSuccess or
 * nativeLoginFail. Permission and request-removal calls are posted to the activity's handler,
 * while Java_FBSendRequest stores its arguments in fields and shows the requests dialog on the UI
 * thread.
 */
package com.evsaro.interaction;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.SessionTracker;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.List;

public class fbHandler
{
	private static fbHandler		sFBHandler = null;
	private static SessionTracker 	mSessionTracker = null; 
    private static Session 			mCurrentSession = null;
    /**
     * Guards requestLogin: set when the me-request starts, cleared on a null user and by
     * requestPublishPermissions, so a later state callback can fetch the user again.
     */
    private static boolean			m_bLoginValue = false;

    private static final List<String> PERMISSIONS =  Arrays.asList("publish_actions");
    /**
     * Set only in init, and only when the session it ends with is in CREATED_TOKEN_LOADED; a token
     * that finishes loading later does not change it. Read through Java_FBTokenLoaded.
     */
    private boolean m_bTokenLoaded = false;

    private fbHandler()
    {
    	
    }    
    /**
     * Lazy singleton with no synchronization; the static entry points and the UI-thread runnable
     * all share this one instance.
     */
    public static fbHandler getFbHandler()
    {
    	if (sFBHandler != null)	
    		return sFBHandler;
    	sFBHandler = new fbHandler();
    	return sFBHandler;
    }    
    
    // Facebook 관련
    public void requestLogin() 
    {
    	// Needs mCurrentSession from init. The flag makes repeated open callbacks, such as OPENED
    	// then OPENED_TOKEN_UPDATED, issue one me-request until it is cleared.
    	if (!(mCurrentSession.isOpened()) || m_bLoginValue) 	// 로그인함수를 한 번만 호출하도록 한다.
    		return;
    	 
    	m_bLoginValue = true;
    	Request.executeMeRequestAsync(mCurrentSession, new Request.GraphUserCallback() 
    	{	
    		public void onCompleted(GraphUser user, Response response) 
    		{
    			if (user != null) 
    			{
    				// Email is read only when the user object has that property; otherwise an
    				// empty string goes to native code.
    				String sAppId = Utility.getMetadataApplicationId(commonTelrerioActivity.mainActivity);
    				String sEmail = "";
    				if(user.getProperty("email")!=null) 
    					sEmail = user.getProperty("email").toString();

    				fbHandler.this.nativeLoginSuccess(sAppId, mCurrentSession.getAccessToken(), user.getId(), user.getName(), sEmail);
    			}
    			else
    			{
    				// Clearing the flag on failure lets the next open-state callback retry the
    				// request.
    				m_bLoginValue = false;
    				fbHandler.this.nativeLoginFail();
    			}
    		}
    	});
    }
    
    public void init()
    {
        // The null session argument makes the tracker follow the active session, and the last
        // argument starts tracking at once.
        mSessionTracker = new SessionTracker( commonTelrerioActivity.mainActivity, new Session.StatusCallback() {
    	    @Override
    	    public void call(Session session, SessionState state, Exception exception) {
    	    	switch( state )
    	    	{
    	    		case CREATED :
    	    		case CREATED_TOKEN_LOADED :		//  세션이 만들어졌고 엑세스 토크은 계속 살아있는 상태
    	    		case OPENING :					// 열려고 하는 상태
    	    		case OPENED :
    	    		case OPENED_TOKEN_UPDATED : 	// 열린 상태
    	    			// CREATED and OPENING also land here, but requestLogin returns early
    	    			// unless the session is opened.
    	    			requestLogin();
    	    			break;
    	    		case CLOSED :
    	    		case CLOSED_LOGIN_FAILED :		// 닫힌상태, 로그인 실패...새 세션을 만든다.
    	    			fbHandler.this.nativeLoginFail();
    	    			// Clearing the token, detaching the tracker and installing a newly built
    	    			// active session leaves mCurrentSession unopened, so the next
    	    			// realLoginProc can call openForRead on it.
    	    			mCurrentSession.closeAndClearTokenInformation();
    	    			
    	    			String sAppId = Utility.getMetadataApplicationId(commonTelrerioActivity.mainActivity); 
    	    			mSessionTracker.setSession(null);

    	                Session newSession = new Session.Builder(commonTelrerioActivity.mainActivity).setApplicationId(sAppId).build();
    	                Session.setActiveSession(newSession);
    	                mCurrentSession = newSession;    
    	                
    	    			break;
    	    	}
    	    }
        }, null, true);
        
        mCurrentSession = mSessionTracker.getSession();
        // Same replacement as the CLOSED branch: a missing or closed session is swapped for a new
        // one built with the application id from manifest metadata.
        if (mCurrentSession == null || mCurrentSession.getState().isClosed()) 
        {
        	String sAppId = Utility.getMetadataApplicationId(commonTelrerioActivity.mainActivity); 
			mSessionTracker.setSession(null);
	    
			Session session = new Session.Builder(commonTelrerioActivity.mainActivity).setApplicationId(sAppId).build();
			Session.setActiveSession(session);
			mCurrentSession = session;     
        }
        
        SessionState sessionState = mCurrentSession.getState();
        if ( sessionState == SessionState.CREATED_TOKEN_LOADED )	// 로딩작업이 시작되었으니 로딩이 다 끝나면 유효토큰으로 된다.
        	m_bTokenLoaded = true;
    }
    
    private void realLoginProc()
    {
	    // When already open, the login UI is skipped and the user is fetched directly; otherwise
	    // opening fires the tracker callback, which calls requestLogin once the session is opened.
	    if (!mCurrentSession.isOpened()) 
	    {
    		Session.OpenRequest openRequest = new Session.OpenRequest( commonTelrerioActivity.mainActivity );
    		if (openRequest != null) 
    		{
					openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);	// 이미지나 기타 정보들이 자신의 페이스북의 친구들에게만 보일 수 있도록한다.
    				openRequest.setPermissions(Arrays.asList("email"));
    				// Tries single sign-on first and falls back to a web login dialog.
    				openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
    				mCurrentSession.openForRead( openRequest );
    		}
	    } 
	    else 
	    	requestLogin();		  
    }
    public void requestPublishPermissions()
    {
        List<String> permissions = mCurrentSession.getPermissions();
        // Asks only when publish_actions is missing; clearing the login flag lets the
        // token-updated callback after a grant fetch the user again and resend the token to native
        // code.
        if (!permissions.containsAll(PERMISSIONS)) 
        {
        	m_bLoginValue = false; // 권한변경에 대처하기 위해서
	    	mCurrentSession.requestNewPublishPermissions( new Session.NewPermissionsRequest(commonTelrerioActivity.mainActivity, PERMISSIONS));
        }
    }
    
    public void deleteRequest(String inRequestId) 
    {
    	// The request id is used as the Graph path and deleted with HTTP DELETE; the empty
    	// callback ignores the response.
    	Request r = new Request(mCurrentSession, inRequestId , null, HttpMethod.DELETE, new Request.Callback() 
    	{
                public void onCompleted(Response response)
        		{
            	}
         });
         Request.executeBatchAsync(r);
    }
    
    
	public String sFriends;
	public String sMsg;
	public String sData;
	public void sendRequestDialog() 
	{
		// The message, data and recipients come from the fields Java_FBSendRequest sets just
		// before posting this call.
		Bundle params = new Bundle();
		params.putString("frictionless", "1");
		params.putString("message", sMsg );
		params.putString("data", sData );
		params.putString("to", sFriends );		

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(commonTelrerioActivity.mainActivity, mCurrentSession, params))
		.setOnCompleteListener(new WebDialog.OnCompleteListener() 
		{
			@Override
            public void onComplete(Bundle values, FacebookException error) 
			{
	            // Outcomes map to a "T"/"F" flag and a message: a cancel exception or a result
	            // with no request id both report cancelled, and any other error reports a network
	            // error.
	            if (error != null)
	            {
	            	if (error instanceof FacebookOperationCanceledException) 
	            	{
	            		fbHandler.this.nativeRequestComplete("F", "Request cancelled");
	            	} 
	            	else 
	            		fbHandler.this.nativeRequestComplete("F", "Network Error");
	            }
	            else
	            {
	                final String requestId = values.getString("request");
	                if (requestId != null) 
	                {
	                	fbHandler.this.nativeRequestComplete("T", "Request sent");
	                } 
	                else 
	                	fbHandler.this.nativeRequestComplete("F", "Request cancelled");
	            }
            }
		}).build();
		
		requestsDialog.show();
	}
	
	public void receiveIncomingNotification() 
	{
		Uri intentUri = commonTelrerioActivity.mainActivity.getIntent().getData();
		if (intentUri != null) 
		{
			// The "request_ids" param is read but not used.
			intentUri.getQueryParameter("request_ids");
		}
	}
	
	/* Native methods */   
	private native void nativeLoginFail();										// 실패시 호출
	private native void nativeLoginSuccess( String inId, String	inTocken, String inUserId, String inUserName, String inEmail);	// 성공시 호출
	private native void nativeRequestComplete( String inSuccess, String inMessage );
	
	public static void Java_FBLogin()
	{
		// Runs realLoginProc on the caller's thread; the login result arrives later through the
		// native callbacks.
		fbHandler hFB = fbHandler.getFbHandler();
		hFB.realLoginProc();
	}
	
	public static boolean Java_FBTokenLoaded()	// 초기 토큰값이 로딩되었었는가를 넘겨준다.
	{
		fbHandler hFB = fbHandler.getFbHandler();
		return hFB.m_bTokenLoaded;
	}
	
	public static void Java_FBRequestWritePermissions()
	{
		// Posted to the activity handler instead of being called directly; the what code tells the
		// handler which action to take.
		Message hMsg = new Message();
		hMsg.what = commonTelrerioHandler.HANDLER_FB_REQ_WRITE_PERMIT;
		commonTelrerioActivity.mTelrerioHandler.sendMessage(hMsg);
	}
	
	public static void Java_FBRemoveRequest( String inRequestId )
	{
		Message hMsg = new Message();
		hMsg.what = commonTelrerioHandler.HANDLER_FB_REMOVE_REQUEST;		
		// The request id rides in the first field of a DialogMessage, with an empty second field.
		hMsg.obj = new commonTelrerioHandler.DialogMessage( inRequestId, "" );
		commonTelrerioActivity.mTelrerioHandler.sendMessage(hMsg);
	}
	
	public static void Java_FBSendRequest( String inMessage, String inToId, String inData )
	{
		fbHandler hFB = fbHandler.getFbHandler();
		// Stored in shared fields because the Runnable reads them later on the UI thread; a second
		// call before it runs overwrites them.
		hFB.sMsg = inMessage;
		hFB.sFriends = inToId;
		hFB.sData = inData;
		commonTelrerioActivity.mainActivity.runOnUiThread(new Runnable() 
		{
            public void run() 
            {
            	fbHandler hFB = fbHandler.getFbHandler();
            	hFB.sendRequestDialog();
          }});     
	}
  
}
