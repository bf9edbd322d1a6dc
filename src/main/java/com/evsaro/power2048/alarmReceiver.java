package com.evsaro.power2048;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

public class alarmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		
		Uri uri = intent.getData();
		
		String title = uri.getQueryParameter("title");
		String msg = uri.getQueryParameter("msg");
		int badge = Integer.parseInt(uri.getQueryParameter("badge"));
		
		Toast.makeText(context, title + ": " + msg, Toast.LENGTH_LONG).show();
		
		int NOTI_ID = 12345;
		
		// Notification Manage 생성
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Intent 생성		
		Intent mIntent = new Intent(context, power2048.class);		

		// 위에서 생성한 intent 를 pendingintent로 포장한다.
		PendingIntent mPI = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// 노티피케이션 작성을 위한 빌더 생성
		 NotificationCompat.Builder builder = new NotificationCompat.Builder (context);
		 
		 Notification notification = builder.setContentTitle(title) 					// 제목
				 .setContentText(msg)												// 글	
		         .setSmallIcon(R.drawable.icon) 									// 작은 아이콘
		         .setDefaults(Notification.DEFAULT_SOUND)							// 소리
		         .setTicker(title)													// 상태바에 알림이 떴을때 길게 보여줄 글자
		         .setAutoCancel(true)												// 사용자가 클릭했을때 자동으로 Notification을 닫는다.
		         .setContentIntent(mPI)
		         .setNumber(  badge )												// Notification 오른쪽 아래에 간략한 숫자를 보여준다.
		         .setWhen( System.currentTimeMillis() )								// 밀리초 단위의 시간 설정
		         .build();
		 		
		nm.notify(NOTI_ID, notification);
		
	}
}
