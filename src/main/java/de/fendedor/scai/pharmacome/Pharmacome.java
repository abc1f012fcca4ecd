/*
 * Sets up the plugin when Cytoscape constructs it. It loads a properties resource and builds one
 * settings dialog, then adds a menu under the Operations menu. It registers itself for
 * network-view-created, session-loaded and session-opened events and attaches node and edge
 * context menus to the current view. The same properties object and dialog are shared by every
 * menu and context menu it creates. Later events are routed through propertyChange, which marks
 * session state or equips each newly created view with context menus.
 */
package de.fendedor.scai.pharmacome;

import cytoscape.Cytoscape;
import cytoscape.logger.CyLogger;
import cytoscape.plugin.CytoscapePlugin;
import cytoscape.view.CyNetworkView;

import de.fendedor.scai.pharmacome.menus.PharmacomeContextMenu;
import de.fendedor.scai.pharmacome.menus.PharmacomeMenu;
import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import ding.view.DGraphView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JMenu;

/**
 * Base api plugin class that provides menu options.
 *
 */
public class Pharmacome extends CytoscapePlugin implements PropertyChangeListener {

		public static CyLogger logger = CyLogger.getLogger(Pharmacome.class);
	private Properties systemProps = null;

	private PharmacomeSettingsDialog settingsDialog = null;

	public Pharmacome() {

		System.out.println("Intializing Pharmacome Tools plugin...");

		this.systemProps = new Properties();
		// The resource name is resolved relative to this class's package; if it is not found, the
		// stream is null, load throws, and the catch below handles it.
		try (InputStream propsStream = this.getClass().getResourceAsStream("pharmacome.props")) {
			this.systemProps.load(propsStream);
			System.out.println("Pharmacome Tools plugin initialized.");
		} catch (Exception e) {
			logger.error("Pharmacome Tools: Unable to load properties: "+e.getMessage(), e);
			// Returning here leaves settingsDialog null and skips all menu and listener setup, so
			// the plugin contributes nothing.
			return;
		}
		

		
		try{
			// build the settings dialog:
			this.settingsDialog = new PharmacomeSettingsDialog();

			// build the menu entries:
			JMenu pluginMenu = Cytoscape.getDesktop().getCyMenus().getOperationsMenu();

			// The menu title comes from the "pharmacome.menu" key; getProperty returns null if the
			// key is absent.
			JMenu menu = new JMenu(this.systemProps.getProperty("pharmacome.menu"));
			menu.addMenuListener(new PharmacomeMenu(this.systemProps, this.settingsDialog));
			pluginMenu.add(menu);

			
		}catch(Exception e) {
			logger.error("Pharmcome Tools: Unable to initialize menus: "+e.getMessage(), e);
		}
		
		
		// Only ClassCastException is caught here, so any other exception from this block
		// propagates out of the constructor.
		try{
			// add listeners to the networks:
			Cytoscape.getDesktop()
			         .getSwingPropertyChangeSupport()
			         .addPropertyChangeListener("NETWORK_VIEW_CREATED", this);
			
      Cytoscape.getPropertyChangeSupport()
               .addPropertyChangeListener( Cytoscape.SESSION_LOADED, this );
      
			Cytoscape.getPropertyChangeSupport()
			         .addPropertyChangeListener( Integer.toString(Cytoscape.SESSION_OPENED), this );
				
			((DGraphView) Cytoscape.getCurrentNetworkView()).addNodeContextMenuListener(new PharmacomeContextMenu(this.systemProps, this.settingsDialog));
      ((DGraphView) Cytoscape.getCurrentNetworkView()).addEdgeContextMenuListener(new PharmacomeContextMenu(this.systemProps, this.settingsDialog));

		}
		catch(ClassCastException ccex){
			logger.error("Pharmacome Tools: Unable to setup network listeners: "+ccex.getMessage(), ccex);
		}
	}
	
	  /**
	   * Set to true when a session is opened and back to false once it has loaded.
	   */
	  private boolean sessionLock;
	  
	  @Override
	  public void propertyChange( PropertyChangeEvent evt )
	  {
	    // SESSION_OPENED was registered under its string form, so it is matched by string value
	    // here.
	    if ( evt.getPropertyName().equals( Integer.toString(Cytoscape.SESSION_OPENED) )) 
	    {
        sessionLock = true;
	    }
      else if ( evt.getPropertyName() == Cytoscape.SESSION_LOADED )
      {
        sessionLock = false;
      }
	    else if ( evt.getPropertyName() == "NETWORK_VIEW_CREATED" )
	    {
	      // For a view-created event, the new value carries the created view.
	      CyNetworkView view = (CyNetworkView) evt.getNewValue();
	      updateNetworkView(view);
	    }
	  }

	/**
	 * Each call adds two fresh context menus to the view, one for nodes and one for edges, both
	 * sharing the plugin's properties and settings dialog.
	 */
	private void updateNetworkView(CyNetworkView view) {
		view.addNodeContextMenuListener(new PharmacomeContextMenu(this.systemProps, this.settingsDialog));
      view.addEdgeContextMenuListener(new PharmacomeContextMenu(this.systemProps, this.settingsDialog));
		
	}


}
