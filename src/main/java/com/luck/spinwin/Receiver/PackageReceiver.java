/*
 * Handles a broadcast about an installed package. When the InstallPref preferences arm an install
 * task, it compares the installed package with the one chosen for the task and reopens
 * HomeActivity with either the task id or -1. Values written to the preferences before the install
 * (the arm flag, the task id, the slot selector and the stored names) decide the outcome. The
 * receiver then writes back the matched names and disarms the flag.
 */
package com.luck.spinwin.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.luck.spinwin.Activity.HomeActivity;
import com.luck.spinwin.Utils.Function;
import com.luck.spinwin.Utils.PrefManager;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        PrefManager installPrefManager = new PrefManager(context,"InstallPref");
        int taskId= installPrefManager.getInteger("installTaskId");
        int isAllow= installPrefManager.getInteger("installIsAllow");
        // Only the exact value 555 arms the receiver. Any other value, including the -1 written
        // after a match, makes the broadcast do nothing.
        if (isAllow == 555) {
            boolean match=true;
            // A package broadcast carries a package: URI, and its scheme-specific part is the bare
            // package name.
            String pkgName = intent.getData().getEncodedSchemeSpecificPart();

            final PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(pkgName, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                ai = null;
            }
            String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

            // isFirst selects the stored slot to compare against: 1 uses pckName1 and appName1, 2
            // uses pckName0 and appName0, and any other value skips the comparison, so match stays
            // true. Example: with isFirst set to 2 and pckName0 set to com.a, installing com.a
            // matches and installing com.b does not.
            int installNumber=installPrefManager.getInteger("isFirst");

            if (installNumber==1){
                String mPackage=installPrefManager.getString("pckName1");
                String mName=installPrefManager.getString("appName1");
                Function.LogW("Install","" + installNumber+"Selected Package Name : " + mPackage + "<>\nApp Name : " + mName);

                if (pkgName.equals(mPackage)){
                    match=true;
                    pkgName=mPackage;
                    applicationName=mName;
                }else{
                    match=false;
                }

            }else if (installNumber==2){
                String mPackage=installPrefManager.getString("pckName0");
                String mName=installPrefManager.getString("appName0");
                if (pkgName.equals(mPackage)){
                    match=true;
                    pkgName=mPackage;
                    applicationName=mName;
                }else{
                    match=false;
                }

            }

            if (match) {
                installPrefManager.setString("pckName",pkgName);
                installPrefManager.setString("appName",applicationName);
                Intent task = new Intent(context, HomeActivity.class);
                // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
                // finishes any activities stacked above an existing HomeActivity.
                task.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                task.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                task.putExtra("taskId",taskId);
                task.putExtra("isReceiver",true);
                context.startActivity(task);
                // Reset after the launch, so later package broadcasts are ignored until the flag
                // is set back to 555.
                installPrefManager.setInteger("installIsAllow",-1);
            } else {
                Function.ShowToast(context,"Please install proper app.");
                installPrefManager.clearSession();
                Intent task = new Intent(context, HomeActivity.class);
                task.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                task.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                task.putExtra("taskId",-1);
                task.putExtra("isReceiver",false);
                context.startActivity(task);

            }
        }

    }
}
