/*
 * Fills each row of the app list from one ApplicationInfo, showing its icon, label and package
 * name, and reuses a row view when the list passes one back.
 */
package app.packagemanager.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavan.JRD_Package_Manager.R;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<ApplicationInfo> {

    /**
     * Row layout used for every position; it has to hold views with the ids appIcon,
     * applicationName and packageName.
     */
    private final int resource;
    /**
     * Fetched once in the constructor and used for every row to load the icon and label.
     */
    private final PackageManager packageManager;

    public AppListAdapter(Context context, int resource, List<ApplicationInfo> apps) {
        super(context, resource, apps);
        this.resource = resource;
        packageManager = context.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled row is offered; passing false leaves attaching the row to
        // the list itself.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ApplicationInfo app = getItem(position);
        ((ImageView) view.findViewById(R.id.appIcon)).setImageDrawable(app.loadIcon(packageManager));
        ((TextView) view.findViewById(R.id.applicationName)).setText(app.loadLabel(packageManager));
        ((TextView) view.findViewById(R.id.packageName)).setText(app.packageName);
        return view;
    }
}
