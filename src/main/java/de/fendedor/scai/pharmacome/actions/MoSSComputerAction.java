/*
 * Mines common substructures with MoSS from the SMILES strings of the selected Cytoscape nodes and
 * shows each fragment found as a drawn structure in this dialog, which is both the task and its
 * result window. run reads each node's "smiles" attribute, writes the strings to a temp file, runs
 * the MoSS Miner on it with arguments chosen by the with flag, and reads fragment SMILES back from
 * the Miner's output file. The fragments are parsed by getMolsFromSmilesList and drawn one per
 * label by depictWithCDK. halt sets a volatile flag that the fetch loop checks, and setTaskMonitor
 * must be called before run, since run reports status and errors through the monitor.
 */
package de.fendedor.scai.pharmacome.actions;

import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.task.Task;
import cytoscape.task.TaskMonitor;
import cytoscape.task.ui.JTaskConfig;
import cytoscape.view.CyNetworkView;
import cytoscape.visual.VisualStyle;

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
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import moss.Miner;

import org.openscience.cdk.AtomContainer;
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
 * Computes the common substructures of the selected nodes with MoSS
 * and creates a window to show the results
 */
public class MoSSComputerAction extends JDialog implements Task, ComponentListener{


	/**
	 * Every element must be a CyNode, because run casts each one without checking.
	 */
	List<GraphObject> 				selection;
	PharmacomeSettingsDialog 		settingsDialog;
	TaskMonitor					 	monitor;
	boolean 						createNewNetwork = false;
	/**
	 * Volatile so that a write by halt on another thread is seen by the fetch loop in run.
	 */
	volatile boolean 				canceled = false;
	/**
	 * Picks one of the two MoSS argument sets in run: true passes the short set, false
	 * additionally passes -b, -d and -D.
	 */
	boolean							with = false;

	/**
	 * Construct an MoSS action given a selection of graph objects 
	 * @param selection
	 * @param dialog
	 * @param newNetwork
	 * @param with
	 */
	public MoSSComputerAction(Collection<GraphObject> selection, PharmacomeSettingsDialog dialog, boolean newNetwork, boolean with){
		// Copied into a new list, so later changes to the caller's collection do not affect the
		// task.
		this.selection 		= new ArrayList<GraphObject>(selection);
		this.settingsDialog = dialog;
		this.createNewNetwork = newNetwork;
		this.with = with;
	}

	/** Halt the task*/
	public void halt(){
		// Stops the SMILES-fetching loop; run then returns without running MoSS.
		canceled = true;
	}

	/** A task monitor interacts with the GUI */
	public void setTaskMonitor(TaskMonitor monitor){
		// May stay null for setStatus and setPercentComplete, but run also calls the monitor
		// directly at the mining step and on errors.
		this.monitor = monitor;
	}

	/** Title of the tasks */
	@Override
	public String getTitle(){
		return "MoSS Molecular Substructure";
	}

	/** Start the task */
	public void run(){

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
			// Checked before each node, so a halt stops the loop before the next node is read.
			if(canceled) break;
			setStatus("fetching smiles string for " + node1.getIdentifier());
			//Check the node for Smiles string
			if(attributes.getStringAttribute(node1.getIdentifier(), "smiles")==null || attributes.getStringAttribute(node1.getIdentifier(), "smiles").length()<=0){
			}else{
				// Only non-null, non-empty SMILES are kept. Nodes without one are skipped but
				// still count toward progress.
				listSMILES.add(attributes.getStringAttribute(node1.getIdentifier(), "smiles"));
			}
			count++;
			// With 4 selected nodes, the third pass gives 3/4*100 = 75, which setPercentComplete
			// truncates to an int.
			setPercentComplete((count/(double)selection.size())*100d);
		}
		// A canceled run ends here with no window and no error reported.
		if(canceled) return;
		
		//Calculate the common substructures between smiles using MoSS
		try {
			
			//Prepare inputs 
			String tempFolder 			= System.getProperty("java.io.tmpdir");
			String inputSmilesFile 		= "inputs.smi";
			String outputMossSubFile	= "outputs.sub";
			// The file names are fixed, so each run overwrites the same files in the temp
			// directory.
			String inputs = tempFolder+System.getProperty("file.separator")+inputSmilesFile;
			String outputs = tempFolder+System.getProperty("file.separator")+outputMossSubFile;
			FileWriter fileWriter 		= new FileWriter(inputs);
			int idCounter				= 1;
			for(String sm : listSMILES){
				//Write smiles in the temp file
				fileWriter.append(idCounter+","+"0"+","+sm);
		         fileWriter.append('\n');
		         idCounter++;
			}
			fileWriter.close();
			
			// The old output is deleted first so a previous run's fragments are never read back.
			// If the Miner writes no file, opening it throws FileNotFoundException, which is
			// caught below and reported.
			File oldoutputsfile = new File(outputs);
			if(oldoutputsfile.exists()){
				oldoutputsfile.delete();
			}
			monitor.setStatus("Calculating molecular substructures...");
			String[] command_line_args = (String[]) null;
			if(with){
				command_line_args = new String[]{
					"-s50", "-r5:7", "-R", "-B", 
					 inputs, outputs};
			}else{
			command_line_args = new String[]{
				"-s50", "-r5:7", "-R", 
				"-b", "-B", "-d", "-D",
				 inputs, outputs};
			}
			
			Miner miner = new Miner();
			// init must come before run, since it hands the argument array to the Miner.
			miner.init(command_line_args);
			miner.run();


			//Read the fragments from the MoSS output file
			FileInputStream fstream = new FileInputStream(outputs);
			DataInputStream in 		= new DataInputStream(fstream);
			BufferedReader br 		= new BufferedReader(new InputStreamReader(in));
			String strLine;
			List<String> smileFragmentsList = new ArrayList<String>();
			while ((strLine = br.readLine())!=null){

				// The second comma-separated field is taken as the fragment SMILES.
				String[] strtokens = strLine.split(",");
				// The empty statement skips the header line, found by a first field of "id" or a
				// second field of "description". The second field is only tested when the first is
				// not "id".
				if(strtokens[0].equalsIgnoreCase("id")||strtokens[1].equalsIgnoreCase("description"));//Header
				else{
					smileFragmentsList.add(strtokens[1]);
				}
			}
			br.close();
			in.close();
			fstream.close();
			//Get Mols from SMILES fragments
			IAtomContainer[] iac_mols			= getMolsFromSmilesList(smileFragmentsList);

			
			// The array is never null here. It is empty when no fragment lines were read, and it
			// holds null entries for fragments that failed to parse.
			if(iac_mols!=null && iac_mols.length>0){
				this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
				this.setBackground(Color.BLACK);
				
				// Zero rows and four columns let rows grow as labels are added; for example, 6
				// fragments give 2 rows.
				GridLayout layout = new GridLayout(0,4); 
				this.setLayout(layout);
				for(IAtomContainer iac_mol : iac_mols){
					//show Mol
					Image renderedImage = depictWithCDK(iac_mol, 200, 200, new Color(255,255,255,0));
					JLabel label = new JLabel("Common Substructure",renderedImage==null ? null : new ImageIcon(renderedImage), SwingConstants.CENTER);
					label.setVerticalTextPosition(SwingConstants.BOTTOM);
					label.setHorizontalTextPosition(SwingConstants.CENTER);
					label.setBackground(Color.WHITE);
					label.setOpaque(true);
					label.setBorder(BorderFactory.createEtchedBorder());
					label.addComponentListener(this);
					this.add(label);
					// pack and setVisible run on every pass, so the window is shown after the
					// first label and resized as each later one is added.
					this.pack();
					this.setVisible(true);

				}//for --> display result fragments
				
			}else{
				monitor.setException(new Exception(),"Moss-CT: Error", "No substructure fragments calculated.");
			}

		} catch (IOException e) {
			e.printStackTrace();
			monitor.setException(e, "Moss-CT: Error", e.getMessage());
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
		IAtomContainer container = iMolecule;
		BufferedImage bufferedImage = null;
		
    boolean laidOut = false;
    //Coordinates
    IAtomContainer imol = new AtomContainer();
    try {
      // imol receives the atoms and bonds of container. When the structure is connected, this
      // wrapper is what gets laid out.
      imol.add(container);


    	 // laidOut is always false at this point, so the layout block always runs.
    	 if (!laidOut) {
    	// A disconnected structure is laid out and drawn by its largest fragment alone.
          if (!ConnectivityChecker.isConnected(container)) {
              IAtomContainerSet
                  partitionedmolecules = ConnectivityChecker.partitionIntoMolecules(container);
              // Starts from the first fragment and replaces it only on a strictly larger atom
              // count, so ties keep the earliest. For example, sizes 3, 7 and 7 select the second
              // fragment.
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
          // From here on, the laid-out molecule is what gets rendered, not the object passed in.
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
      // The aromatic style is set on the generator's own parameter objects, because this generator
      // reads it from there rather than from the renderer model.
      for (IGeneratorParameter<?> parameter : ringGenerator.getParameters())
    	  if (parameter instanceof RingGenerator.CDKStyleAromaticity)
    		  ((RingGenerator.CDKStyleAromaticity) parameter).setValue(true);
      generators.add(ringGenerator);
      generators.add(new BasicAtomGenerator());

      //Draw on image
      AtomContainerRenderer renderer = new AtomContainerRenderer(generators,
              new AWTFontManager());

      RendererModel model = renderer.getRenderer2DModel();
      // A null background becomes opaque white. run passes fully transparent white instead.
      if(background == null)
    	  background = new Color(255,255,255,255);

      model.set(BasicSceneGenerator.UseAntiAliasing.class, true);
      model.set(BasicSceneGenerator.BackgroundColor.class, background);
      model.set(BasicBondGenerator.BondWidth.class, 2.0);
      model.set(BasicBondGenerator.BondWidth.class, 2.0);
      model.set(BasicAtomGenerator.ColorByType.class, true);
      model.set(BasicAtomGenerator.ShowExplicitHydrogens.class, true); 

      // Rendering never happens below 200 pixels per side. For example, a 150 by 300 request
      // renders at 200 by 300.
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

      
      // Only images that were enlarged to the minimum are scaled back down.
      if(renderWidth!=width || renderHeight!=height){
    	  //Rescale Image if needed
          AffineTransform tx = new AffineTransform();
          // Both axes are scaled by the ratio of the smaller requested side to its render size.
          // For 150 by 300, the scale is 150/200 = 0.75, giving 150 by 225. For 100 by 100, the
          // else branch gives 100/200 = 0.5, giving 100 by 100.
          if(width<height)
        	  tx.scale((width/(double)(renderWidth)), (width/(double)(renderWidth)));
          else
        	  tx.scale((height/(double)(renderHeight)), (height/(double)(renderHeight)));
          AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BICUBIC);
          bufferedImage = op.filter(bufferedImage, null);
      }
      
    } catch (Exception e) {
      // A failure before the image is created returns null. A later failure returns the image as
      // far as it was drawn.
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
		// This container is used only to obtain a builder for the parser.
		AtomContainer mol 						= new AtomContainer();
		IChemObjectBuilder ib 				= mol.getBuilder();
		SmilesParser smilesParser 			= new SmilesParser(ib);
		Iterator<String> smIt 				= listSMILES.iterator();
		IAtomContainer molecule 					= null;
		while (smIt.hasNext()) {
			molecule 						= null;
			try {
				// On a parse error, null is added in place of the molecule, so the result keeps
				// one entry per input string and in the same order.
				molecule = smilesParser.parseSmiles(smIt.next());
			} catch (InvalidSmilesException e) {
				e.printStackTrace();
			}
			listmols.add(molecule);
		}

		//Convert to array
		IAtomContainer[] mols 				= new IAtomContainer[listSMILES.size()];
		// The array is pre-sized to the input count, so toArray fills it in place rather than
		// allocating a new one.
		mols 								= listmols.toArray(mols);
		System.out.println("Moss-CT:Converted "+listSMILES.size()+" SMILES fragments to "+mols.length+" mols");
		return mols;

	}

	/** Default configuration of the task */
	public JTaskConfig getDefaultTaskConfig(){
		JTaskConfig result = new JTaskConfig();
		result.displayCancelButton	(true);
		result.displayCloseButton	(false);
		result.displayStatus		(true);
		result.displayTimeElapsed	(false);
		result.setAutoDispose		(true);		       
		// The progress dialog is non-modal and owned by the Cytoscape desktop, so the desktop
		// stays usable during the run.
		result.setModal				(false);
		result.setOwner				(Cytoscape.getDesktop());
		return result;

	}

	/** Set the monitor status */
	private void setStatus(String status){
		if (monitor != null) 
			monitor.setStatus(status);
	}

	/** Set the monitor percent completed */
	private void setPercentComplete(double pct){
		// Fractions are truncated, so 99.9 is shown as 99.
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
