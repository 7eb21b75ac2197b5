/*
 * Edits a router connection setup and hands it back to the launching activity. The form is
 * prefilled from the launch intent's extras, and OK packs the current field text plus any chosen
 * router into a RESULT_OK intent and finishes. The download button starts a background task that
 * asks a Hessian service on the typed IP for a resource list. On success the routers' names are
 * offered in a pick list, and a pick fills the port and count fields and sets the selected router,
 * which the clear button drops again.
 */
package com.jaldario.syvovex.rdc.router.visual.pannel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import ndt.router.server.android.client.shared.definition.I_NdtRouterServerAndroidRemoteApi;
import ndt.router.server.shared.definition.third.party.ExNdtAppConfigInfo;
import ndt.router.server.shared.definition.third.party.ExNdtRouterConfigInfo;

public class SetupDialog extends Activity
{
	Button downloadResourcesFromServerbutton ;
	Button ClearResourcesbutton ;

	private static final int SELECT_ROUTER = 13;
	/**
	 * Router that OK returns under "selctedRouter"; it is set from the launch intent or a list
	 * pick, cleared by the clear button, and left out of the result while null.
	 */
	ExNdtRouterConfigInfo selctedRouter ;
	
	/**
	 * Result of the last download, written by the background task and read afterwards in
	 * onPostExecute on the UI thread.
	 */
	ExNdtAppConfigInfo resources ;
    /**
     * Both this and api are created anew on each download run; api is the remote proxy bound to
     * that run's server URL.
     */
    HessianProxyFactory proxyFactory;
    I_NdtRouterServerAndroidRemoteApi api;
	View.OnClickListener     clearResourcesbuttonListener ;
	View.OnClickListener     downloadResourcesFromServerbuttonListener ;
	View.OnClickListener     okButtonListener = null ;
	Button okButton = null ;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1_setup);

        final EditText editTextIP = (EditText) findViewById(R.id.editText1) ;
        final EditText editTextPort = (EditText) findViewById(R.id.editText2) ;
        EditText editTextOutputCount = (EditText) findViewById(R.id.v1_editTextCrossPointsInfo) ;
        EditText editTextInputCount = (EditText) findViewById(R.id.v1_editTextResponseFromServer) ;
        EditText editTextPannelPort = (EditText) findViewById(R.id.editText5) ;
        // We now look at how the activity was launched
        Bundle extras = getIntent().getExtras(); // any extras passed by the caller
        // With no extras, every field keeps its layout text and no router is preselected; when
        // extras exist but a numeric key is missing, Bundle.getInt gives 0, so that field shows
        // "0".
        if(extras != null)
        {
                 // Stuff that reads the IP
                CharSequence IPText = extras.getCharSequence("IP");
                 editTextIP.setText(IPText) ;
                 // Stuff that reads the PORT
                 int nPort = extras.getInt("Port") ;
                 editTextPort.setText(String.valueOf(nPort)) ;

                int nOutputCount = extras.getInt("OutputCount") ;
                editTextOutputCount.setText(String.valueOf(nOutputCount)) ;
                int nInputCount = extras.getInt("InputCount") ;
                editTextInputCount.setText(String.valueOf(nInputCount)) ;
                int nPannelPort = extras.getInt("PannelPort") ;
                editTextPannelPort.setText(String.valueOf(nPannelPort)) ;


                 // Stays null if the caller passed no router.
                 selctedRouter = (ExNdtRouterConfigInfo) getIntent().getSerializableExtra("selctedRouter") ;
        }

 
         // This will by called when the button is pressed
         okButtonListener = new View.OnClickListener()
         {       
                 @Override
                 public void onClick(View v) 
                 {
	                 // Conveniently return the value to the caller
                         Intent data = new Intent();   

        		   	 	  // Views are looked up again on each click, so the values sent back are
        		   	 	  // whatever the user typed or a list pick wrote since onCreate.
        		   	 	  EditText editTextIP = (EditText) findViewById(R.id.editText1) ;
        		   	 	  EditText editTextPort = (EditText) findViewById(R.id.editText2) ;
        		   	 	  EditText editTextOutputCount = (EditText) findViewById(R.id.v1_editTextCrossPointsInfo) ;
			              EditText editTextInputCount = (EditText) findViewById(R.id.v1_editTextResponseFromServer) ;
			              EditText editTextPannelPort = (EditText) findViewById(R.id.editText5) ;

			              
			              	String strDeviceIP = editTextIP.getText().toString() ;
							if(strDeviceIP == null || strDeviceIP.isEmpty())
							{
		         	    	 }
			             	else
			             	{
			                 	strDeviceIP = strDeviceIP.trim() ;
			             	}
			              	data.putExtra("IP", strDeviceIP);
    
			              	// Unlike the launch extras, which are read as int, these are put as
			              	// the field text (a CharSequence), so the caller must read them as
			              	// text and parse them.
			              	data.putExtra("Port", editTextPort.getText());
			              	
			              	data.putExtra("OutputCount", editTextOutputCount.getText());
			              	
			              	data.putExtra("InputCount", editTextInputCount.getText());
			              	
			              	data.putExtra("PannelPort", editTextPannelPort.getText());
			              	
			              	// Stored under the same key the launch intent uses, so the caller can
			              	// pass it back in on the next launch.
			              	if(selctedRouter != null)
			              	{
						    Bundle bu = new Bundle();
						    bu.putSerializable("selctedRouter", selctedRouter);
						    data.putExtras(bu) ;
			              	}
    
			              	// setResult must come before finish for the caller to receive
			              	// RESULT_OK together with this intent.
			              	setResult(RESULT_OK, data); 
			              	finish();       
		     }
         };
         okButton = (Button) findViewById(R.id.v1_startButton) ;
         okButton.setOnClickListener(okButtonListener) ;
          
         
         
		downloadResourcesFromServerbutton = (Button) findViewById(R.id.downloadResourcesFromServerbutton) ;

		downloadResourcesFromServerbuttonListener = new View.OnClickListener() {       
	                @Override
	                public void onClick(View v) 
	                {

			             	EditText editTextIP = (EditText) findViewById(R.id.editText1) ;
		             		// Trimmed the same way as in the OK button; the resulting IP becomes
		             		// the host of the service URL in the task.
		             		String strDeviceIP = editTextIP.getText().toString() ;
		             		if(strDeviceIP == null || strDeviceIP.isEmpty())
		             		{
		         	    	 }
			             	else
			             	{
			                 	strDeviceIP = strDeviceIP.trim() ;
			             	}

		             		// A new task is made per click, since an AsyncTask instance runs only
		             		// once; onPreExecute disables the button so another click cannot start
		             		// a second run meanwhile.
		             		DownloadResourcesFromServerTask downloadTask = new DownloadResourcesFromServerTask(strDeviceIP) ;
		             		downloadTask.execute() ;

	                }
			} ;
			downloadResourcesFromServerbutton.setOnClickListener(downloadResourcesFromServerbuttonListener) ;

			
			
			ClearResourcesbutton = (Button) findViewById(R.id.ClearResourcesbutton) ;
			
			clearResourcesbuttonListener = new View.OnClickListener()
         	{       
                @Override
                public void onClick(View v) 
                {
					// Only the selection is dropped; the field text and the downloaded resources
					// stay as they are.
					selctedRouter = null ;

		       	}
         	} ;
         	ClearResourcesbutton.setOnClickListener(clearResourcesbuttonListener) ;
    } 
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
    
    
  	/** 
  	 * 以列表显示下载到的矩阵，选中后用其端口信息填充输入框。
  	 */    
	private void showListDialog(String []aryRouterNames ,final List<ExNdtRouterConfigInfo> routers)
  	{

		   AlertDialog.Builder  builder = new AlertDialog.Builder(this);
		   builder.setTitle("请选择矩阵:");

		   //    设置一个下拉的列表选择项
		   
		   builder.setItems(aryRouterNames, new DialogInterface.OnClickListener()
		   {
		       @Override
		       public void onClick(DialogInterface dialog, int which)
		       {
		 
		    	   	   final AlertDialog ad = new AlertDialog.Builder(SetupDialog.this)
		    	   	                           .setMessage("你选择的是："+which+": "+aryRouterNames[which])
		    	   	                           .show();
			 		   
		    	   	   // which is the clicked row's position; names and routers come from one list
		    	   	   // in the same order, so the same index picks the matching router.
		    	   	   ExNdtRouterConfigInfo router = routers.get(which) ;
		    	   	   
			 		   if(router != null)
			 		   {
					     selctedRouter = router ;
						EditText editTextPort = (EditText) findViewById(R.id.editText2) ;
						EditText editTextOutputCount = (EditText) findViewById(R.id.v1_editTextCrossPointsInfo) ;
						EditText editTextInputCount = (EditText) findViewById(R.id.v1_editTextResponseFromServer) ;
						EditText editTextPannelPort = (EditText) findViewById(R.id.editText5) ;
			 
			        	// The IP field is left untouched; only the two ports and the output and
			        	// input counts come from the router, written as decimal text.
			        	editTextPort.setText(""+ router.getnRouterCrosspointsReportPort());
			        	editTextPannelPort.setText(""+ router.getnRouterRemoteControlPannelPort());
			        	editTextOutputCount.setText(""+ router.getM_nRouterOutputCount());
			        	editTextInputCount.setText(""+ router.getM_nRouterInputCount());
		       
			 		   }
		     	   	   
			 		   // 延迟2秒钟执行
			 		   Handler handler = new Handler();
			 		   Runnable runnable = new Runnable()
			 		   {
			 		       @Override
			 		       public void run()
			 		       {
			 		           // 取消已经显示的对话框
			 		    	   ad.dismiss();
		 		       	
			 		       }
			 		   };
			 		   // The handler is created on the UI thread during the click, so the dismiss
			 		   // runs there 2000 ms later and closes the confirmation message without user
			 		   // action.
			 		   handler.postDelayed(runnable, 2000);//2秒钟后执行runnable.
		    	           		       
		       }
		   });
		 
		   builder.create().show();
  	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
	 * the Boolean result tells whether the remote call completed without throwing.
	 */
	class DownloadResourcesFromServerTask extends AsyncTask<Void, Void, Boolean> 
	{

         private ProgressDialog progress;
         String strServerIP ="" ;
         
         public DownloadResourcesFromServerTask(String strServerIP) 
         {
        	 this.strServerIP = strServerIP ;
         }
         
         @Override
         protected void onPreExecute() 
         {
                 progress = ProgressDialog.show(SetupDialog.this, "服务器连接建立中", "请稍候......");
                 progress.setCancelable(true);
                 downloadResourcesFromServerbutton.setEnabled(false) ;
		     	
         }

         @Override
         protected Boolean doInBackground(Void... v)
         {
                 Boolean bSucceedToDownload ;
                 try 
                 {

         			String webServiceUrl = "http://"+strServerIP +":8080"+"/HessianRouterServerApi.servlet";
             		proxyFactory = new HessianProxyFactory() ;
            		/**
        		     * 关闭HessianProxyFactory的Hessian2应答
        		     */
        		     proxyFactory.setHessian2Reply(false);
        		     // A read that waits longer than 5000 ms makes the call throw, which the catch
        		     // below turns into false.
        		     proxyFactory.setReadTimeout(5000);
        		     api = (I_NdtRouterServerAndroidRemoteApi) proxyFactory.create(I_NdtRouterServerAndroidRemoteApi.class, webServiceUrl, getClassLoader()) ;

						// A blocking network call, which is why it runs off the UI thread.
						resources = api.downloadResources() ;
						
						if(resources != null)
						{
							System.out.println("下载完成,资源信息为:  "+ "Title:"+resources.getTitle()) ;

							if(resources != null && resources.getRouterServersList() != null)
							{
								for(ExNdtRouterConfigInfo router : resources.getRouterServersList())
								{
									System.out.println("router:"+router.toString()) ;
								}
							}
						}
						 // Success only means nothing was thrown; a null resources still counts as
						 // success, and onPostExecute then shows no list.
						 bSucceedToDownload = true ;
                 } 
                 catch (MalformedURLException e)
                 {
                         e.printStackTrace();
                         
                         bSucceedToDownload = false ;
                 }
                 catch (Exception e)
                 {
        	        e.printStackTrace();
                    bSucceedToDownload = false ;
  
                 }
                 return bSucceedToDownload ;
         }

         @SuppressWarnings("resource")
		@Override
		protected void onPostExecute(Boolean bDownloadSuccess) 
		{
			 // Done before the result is checked, so the progress dialog is closed and the button
			 // re-enabled on both success and failure.
			 progress.dismiss() ;
             downloadResourcesFromServerbutton.setEnabled(true) ;

			if(bDownloadSuccess != null)
			{
				 if(bDownloadSuccess)
				 {
					// A missing or empty router list shows neither a pick list nor a message.
					if(resources != null && resources.getRouterServersList() != null && !resources.getRouterServersList().isEmpty())
					{
						ArrayList<String> aryRouter = new ArrayList<String> () ;
						
						for(ExNdtRouterConfigInfo router : resources.getRouterServersList())
						{
							System.out.println("router:"+router.toString()) ;
							
							aryRouter.add(router.getRouterName());
						}
						
						// Names are filled by walking the router list again in the same order that
						// showListDialog indexes it.
						String[] aryRouterNames = new String[aryRouter.size()];
						int i = 0 ;
						for(ExNdtRouterConfigInfo router : resources.getRouterServersList())
						{
							aryRouterNames[i] = router.getRouterName() ;
							i++ ;
						}
							
						showListDialog(aryRouterNames, resources.getRouterServersList()) ;
					}
						
        		 }
        		 else
        		 {
        			 Toast.makeText(SetupDialog.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
        		 }
        	}

         }
         

	}
}
