/*
 * Map activity base whose view configuration hook does nothing.
 */
package ca.jalvanix.firststory.app;

import ca.jalvanix.mapping.view.MapView;

public abstract class BaseMapActivity extends ca.jalvanix.mapping.activity.BaseMapActivity{
	@Override
	protected void configureMapView(MapView mapView){
	}
}
