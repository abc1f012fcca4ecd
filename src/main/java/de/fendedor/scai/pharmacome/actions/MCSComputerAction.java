package de.fendedor.scai.pharmacome.actions;

import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.task.Task;
import cytoscape.task.TaskMonitor;
import cytoscape.task.ui.JTaskConfig;
import cytoscape.view.CyNetworkView;
import cytoscape.visual.VisualStyle;

import de.fendedor.scai.pharmacome.model.MultiMCSComputer;
import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import giny.model.GraphObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.openscience.cdk.AtomContainer;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.graph.ConnectivityChecker;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IChemObjectBuilder;
import org.openscience.cdk.interfaces.IAtomContainerSet;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.renderer.AtomContainerRenderer;
import org.openscience.cdk.renderer.RendererModel;
import org.openscience.cdk.renderer.font.AWTFontManager;
import org.openscience.cdk.renderer.generators.BasicAtomGenerator;
import org.openscience.cdk.renderer.generators.BasicBondGenerator;
import org.openscience.cdk.renderer.generators.BasicSceneGenerator;
import org.openscience.cdk.renderer.generators.IGenerator;
import org.openscience.cdk.renderer.generators.IGeneratorParameter;
import org.openscience.cdk.renderer.generators.RingGenerator;
import org.openscience.cdk.renderer.visitor.AWTDrawVisitor;
import org.openscience.cdk.smiles.SmilesParser;

/**
 * MCSComputerAction computes the maximum common substructure of the selected nodes
 * and creates a window to show the results
 */
public class MCSComputerAction extends JDialog implements Task, ComponentListener{


	/**
	 * Copied in the constructor, so later changes to the caller's collection do not reach the
	 * task. Every element must be a CyNode, or the cast in run throws ClassCastException.
	 */
	List<GraphObject> 				selection;
	PharmacomeSettingsDialog 		settingsDialog;
	TaskMonitor					 	monitor;
	boolean 						createNewNetwork = false;
	/**
	 * Set by halt() and read in the SMILES-fetching loop and once after it.
	 */
	volatile boolean 				canceled = false;

	/**
	 * Construct an MCS action given a selection of graph objects 
	 * @param selection
	 * @param dialog
	 * @param newNetwork
	 */
	public MCSComputerAction(Collection<GraphObject> selection, PharmacomeSettingsDialog dialog, boolean newNetwork){
		this.selection 		= new ArrayList<GraphObject>(selection);
		this.settingsDialog = dialog;
		this.createNewNetwork = newNetwork;
	}

	/** Halt the task*/
	public void halt(){
		// Stops the SMILES-fetching loop; run then returns without computing or showing the MCS.
		canceled = true;
	}

	/** A task monitor interacts with the GUI */
	public void setTaskMonitor(TaskMonitor monitor){
		this.monitor = monitor;
	}

	/** Title of the tasks */
	@Override
	public String getTitle(){
		return "Maximum Common Substructure";
	}

	/** Start the task */
	public void run(){

		// Collects the "smiles" attribute of each selected node, computes one MCS over the parsed
		// molecules, and shows it in this dialog.
		CyAttributes attributes = Cytoscape.getNodeAttributes();
		CyNetworkView newNetworkView = null;
		VisualStyle vs = null;
		setPercentComplete(0d);
		int selectionCount = 0;
		double count = 0;
		selectionCount = selection.size();
		
		List<String> listSMILES = new ArrayList<String>();

		/** Fetch smiles from the selected nodes */ 
		for (int index = 0; index < selectionCount; index++){	
			CyNode node1 = (CyNode)selection.get(index);
			// Checked before each node, so a cancel stops at the next node boundary.
			if(canceled) break;
			setStatus("fetching smiles string for " + node1.getIdentifier());
			//Check the node for Smiles string
			if(attributes.getStringAttribute(node1.getIdentifier(), "smiles")==null || attributes.getStringAttribute(node1.getIdentifier(), "smiles").length()<=0){
			}else{
				// Nodes with a missing or empty "smiles" attribute are skipped. The list can be
				// shorter than the selection but keeps selection order.
				listSMILES.add(attributes.getStringAttribute(node1.getIdentifier(), "smiles"));
			}
			count++;
			// Progress counts every visited node, including skipped ones. For example, 3 of 4
			// nodes gives 75; 1 of 3 gives 33 after the int cast.
			setPercentComplete((count/(double)selection.size())*100d);
		}
		if(canceled) return;
		
		//Get Mols from SMILES
		IAtomContainer[] mols			= getMolsFromSmilesList(listSMILES);
		IAtomContainer mcs_iac 			= null;
		try {
			// On CDKException mcs_iac stays null, and the else branch below reports the error
			// instead of opening a window.
			mcs_iac 					= MultiMCSComputer.computeMCS(mols);
		} catch (CDKException e) {
			e.printStackTrace();
		}

		
		if(mcs_iac!=null){
			
			// Fully transparent background in an ARGB image. The opaque white label behind the
			// icon is what shows through.
			Image renderedImage = depictWithCDK(mcs_iac, 400, 400, new Color(255,255,255,0));

			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.setBackground(Color.BLACK);
			
			// A single cell, so the label fills the whole dialog.
			GridLayout layout = new GridLayout(1,1,1,1); 
			this.setLayout(layout);
			
			JLabel label = new JLabel("M.C.S",renderedImage==null ? null : new ImageIcon(renderedImage), SwingConstants.CENTER);
			label.setVerticalTextPosition(SwingConstants.BOTTOM);
			label.setHorizontalTextPosition(SwingConstants.CENTER);
			label.setBackground(Color.WHITE);
			label.setOpaque(true);
			label.setBorder(BorderFactory.createEtchedBorder());
			// All ComponentListener methods of this class are empty, so registering changes
			// nothing on resize.
			label.addComponentListener(this);
			this.add(label);
			// pack must come before setVisible so the dialog is sized to the 400x400 image and
			// caption.
			this.pack();
			this.setVisible(true);
		}else{
			System.out.println("MCSCT:Error: mcs was not computed. Atoms parse error.");
			monitor.setException(new Exception(), "MCSCT: Error", "mcs was not computed.");
		}
		
	}


	/**
	 * Generate an Image of the cdk molecule
	 * 
	 * @param iMolecule
	 * @param width
	 * @param height
	 * @param background
	 * @return Image of the molecule
	 */
	public Image depictWithCDK(IAtomContainer iMolecule, int width, int height, Color background) {
		// Lays out 2D coordinates and draws the molecule into an ARGB image. Any exception is
		// caught; the result is then null, or the image as far as it got.
		IAtomContainer container = iMolecule;
		BufferedImage bufferedImage = null;
		
    boolean laidOut = false;
    //Coordinates
    IAtomContainer imol = new AtomContainer();
    // Coordinates are generated on this wrapper (or on its largest fragment), not on the container passed in.
    imol.add(container);
    try {


    	 if (!laidOut) {
    	// A disconnected structure is laid out and drawn by its largest fragment alone.
          if (!ConnectivityChecker.isConnected(container)) {
              IAtomContainerSet
                  partitionedmolecules = ConnectivityChecker.partitionIntoMolecules(container);
              IAtomContainer larged = partitionedmolecules.getAtomContainer(0);
              for (int i = 0; i < partitionedmolecules.getAtomContainerCount(); i++) {
                  if (partitionedmolecules.getAtomContainer(i).getAtomCount() >
                      larged.getAtomCount()) {
                      larged = partitionedmolecules.getAtomContainer(i);
                  }
              }
              imol = larged;
          }

          StructureDiagramGenerator sdg = new StructureDiagramGenerator();
          sdg.setUseTemplates(false);
          sdg.setMolecule(imol);
          sdg.generateCoordinates();
          // From here on, setup and paint use the laid-out molecule returned by the generator.
          container = sdg.getMolecule();
          laidOut = true;
      }

    	//Create template
      List<IGenerator<IAtomContainer>> generators 
      								= new ArrayList<IGenerator<IAtomContainer>>();
      generators.add(new BasicSceneGenerator());
      generators.add(new BasicBondGenerator());
      // CDK 2.9 strokes the aromatic ring circle a bond length wide, which blots out the ring, and
      // reads the aromaticity style from the generator's own parameters, not from the model.
      RingGenerator ringGenerator = new RingGenerator();
      for (IGeneratorParameter<?> parameter : ringGenerator.getParameters())
    	  if (parameter instanceof RingGenerator.CDKStyleAromaticity)
    		  ((RingGenerator.CDKStyleAromaticity) parameter).setValue(true);
      generators.add(ringGenerator);
      generators.add(new BasicAtomGenerator());

      //Draw on image
      AtomContainerRenderer renderer = new AtomContainerRenderer(generators,
              new AWTFontManager());

      RendererModel model = renderer.getRenderer2DModel();
      // A null background falls back to opaque white.
      if(background == null)
    	  background = new Color(255,255,255,255);

      model.set(BasicSceneGenerator.UseAntiAliasing.class, true);
      model.set(BasicSceneGenerator.BackgroundColor.class, background);
      model.set(BasicBondGenerator.BondWidth.class, 2.0);
      model.set(BasicBondGenerator.BondWidth.class, 2.0);
      model.set(BasicAtomGenerator.ColorByType.class, true);
      model.set(BasicAtomGenerator.ShowExplicitHydrogens.class, true); 

      // Drawing never happens below 200x200 pixels. Smaller requests are drawn at 200 and scaled
      // down afterwards.
      int renderWidth=width,renderHeight=height;
      if(renderWidth<200) renderWidth = 200;
      if(renderHeight<200) renderHeight = 200;
     
       Rectangle2D bbox = new Rectangle2D.Double(0.0, 0.0,
      		 renderWidth, renderHeight);

      renderer.setup(container, new Rectangle(renderWidth, renderHeight));

  	  bufferedImage = new BufferedImage(renderWidth, renderHeight,
					BufferedImage.TYPE_INT_ARGB);

      Graphics2D g2D = bufferedImage.createGraphics();
      g2D.setColor(background);
      g2D.setBackground(background);
      g2D.fillRect(0, 0, renderWidth, renderHeight);

      g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
    		  RenderingHints.VALUE_ANTIALIAS_ON);

      renderer.paint(container, new AWTDrawVisitor(g2D), bbox, true);

      
      // Scales uniformly by the smaller requested side. For example, width 100 and height 300
      // render at 200x300; the factor is 100/200 = 0.5, giving 100x150. The callers here ask for
      // 400x400, so this branch does not run.
      if(renderWidth!=width || renderHeight!=height){
    	  //Rescale Image if needed
          AffineTransform tx = new AffineTransform();
          if(width<height)
        	  tx.scale((width/(double)(renderWidth)), (width/(double)(renderWidth)));
          else
        	  tx.scale((height/(double)(renderHeight)), (height/(double)(renderHeight)));
          AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BICUBIC);
          // A null destination makes the filter allocate a new image of the scaled size.
          bufferedImage = op.filter(bufferedImage, null);
      }
      
    } catch (Exception e) {
      System.err.println("Unable to depict molecule with CDK depiction: " + e.getMessage());
    }

    return bufferedImage;
	}

	/**
	 * generates an array of IAtomContainer mols from a list of smiles
	 * @param listSMILES
	 * @return array of IAtomContainer
	 */
	private IAtomContainer[] getMolsFromSmilesList(List<String> listSMILES) {

		//Genearate mol with IAtomContainer and add them to list
		List<IAtomContainer> listmols 		= new ArrayList<IAtomContainer>();
		// Created only to obtain a builder for the SMILES parser.
		AtomContainer mol 						= new AtomContainer();
		IChemObjectBuilder ib 				= mol.getBuilder();
		SmilesParser smilesParser 			= new SmilesParser(ib);
		Iterator<String> smIt 				= listSMILES.iterator();
		IAtomContainer molecule 					= null;
		while (smIt.hasNext()) {
			// Reset on each pass so a string that fails to parse adds null, not the previous
			// molecule.
			molecule 						= null;
			try {
				molecule = smilesParser.parseSmiles(smIt.next());
			} catch (InvalidSmilesException e) {
				e.printStackTrace();
			}
			// One entry per input string, null where parsing failed, so positions match
			// listSMILES.
			listmols.add(molecule);
		}

		//Convert to array
		IAtomContainer[] mols 				= new IAtomContainer[listSMILES.size()];
		// The array already has the list's size, so toArray fills and returns that same array. An
		// empty list gives an empty array.
		mols 								= listmols.toArray(mols);
		System.out.println("MCSCT: Converted "+listSMILES.size()+" smiles to "+mols.length+" mols");
		return mols;

	}

	/** Default configuration of the task */
	public JTaskConfig getDefaultTaskConfig(){
		JTaskConfig result = new JTaskConfig();
		result.displayCancelButton	(true);
		// Cancel button shown, which calls halt(); the monitor dialog is non-modal and owned by
		// the desktop.
		result.displayCloseButton	(false);
		result.displayStatus		(true);
		result.displayTimeElapsed	(false);
		result.setAutoDispose		(true);		       
		result.setModal				(false);
		result.setOwner				(Cytoscape.getDesktop());
		return result;

	}

	/** Set the monitor status */
	private void setStatus(String status){
		// monitor stays null until setTaskMonitor is called, so status updates are dropped before
		// then.
		if (monitor != null) 
			monitor.setStatus(status);
	}

	/** Set the monitor percent completed */
	private void setPercentComplete(double pct){
		// The fraction is truncated toward zero, not rounded.
		if (monitor != null) 
			monitor.setPercentCompleted((int)pct);
	}

	@Override
	public void componentHidden(ComponentEvent arg0) {}


	@Override
	public void componentMoved(ComponentEvent arg0) {}


	@Override
	public void componentResized(ComponentEvent arg0) {}

	@Override
	public void componentShown(ComponentEvent arg0) {}



}
