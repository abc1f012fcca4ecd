/*
 * Builds derived Cytoscape networks from a drug/gene graph in which each node is tagged DRUG or
 * GENE in the drugORgene node attribute and edges carry an edge_score. Each public builder takes a
 * map from node to root-graph edge indices and reads the TC, SMAP and pharm. cutoffs from the
 * settings dialog. It then uses the helper queries (similar drugs or genes, interacting genes or
 * drugs, cross-links between two node lists) to pick existing nodes and edges for a freshly
 * created network named after the current one. Edges are fetched through Cytoscape.getCyEdge by
 * interaction type SIM, INT or PRE. filterNetwork and the two prediction methods may create edges,
 * while the other builders only reuse existing ones.
 */
package de.fendedor.scai.pharmacome.actions;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.data.Semantics;

import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import giny.model.GraphObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The only state is the dialog and the two attribute stores, so each builder call is independent
 * and makes its own new network from whatever network is current at that moment.
 */
public class DTNetworkUtils {

	/**
	 * Copy of the collection given to the constructor, so later changes to the caller's collection
	 * do not reach it.
	 */
	List<GraphObject> selection;
	/**
	 * Source of the three cutoffs and of the output file name; they are read at the start of each
	 * builder, so changes in the dialog take effect on the next call.
	 */
	PharmacomeSettingsDialog settingsDialog;
	/**
	 * Global node attribute store; isDrugNode and isGeneNode read the drugORgene value from it.
	 */
	CyAttributes attributes = null;
	/**
	 * Global edge attribute store holding edge_score; it is shared by all networks, so scores
	 * written by filterNetwork are seen wherever the edge appears.
	 */
	CyAttributes edgeAttributes = null;

	/**
	 * Captures the attribute stores once; the edge indices later passed to the builders are
	 * resolved against the network current at call time, not at construction.
	 */
	public DTNetworkUtils(Collection<GraphObject> selection, PharmacomeSettingsDialog dialog) {
		this.selection = new ArrayList<GraphObject>(selection);
		this.settingsDialog = dialog;
		attributes = Cytoscape.getNodeAttributes();
		edgeAttributes = Cytoscape.getEdgeAttributes();
	}

	/**
	 * filter the network by the TC, SMAP and pharm. score cutoffs
	 */
	public CyNetwork filterNetwork(Map<CyNode, int[]> neList) {

		// Each cutoff is compared with >=, so a score equal to it passes; TC applies to drug-drug
		// edges, SMAP to gene-gene edges and pharm. to drug-gene edges.
		double tcCutoff = settingsDialog.getTcCutoff();
		double smapCutoff = settingsDialog.getSmapCutoff();
		double phCutoff = settingsDialog.getPhCutoff();

		// Created empty with the suffix _filtered; nodes enter only together with a qualifying
		// edge, so a key with no qualifying edge does not appear.
		CyNetwork newNet = Cytoscape.createNetwork(Cytoscape.getCurrentNetwork().getTitle()+"_filtered", false);

		// Keys that are neither drugs nor genes are ignored; the int[] values are edge indices
		// into the current network's root graph.
		for(Iterator<?> it = neList.keySet().iterator(); it.hasNext(); ) {

			CyNode phNode = (CyNode) it.next();
			if(isDrugNode(phNode)) { // is drug node

				int[] fnEdgeIndices = neList.get(phNode);

				for (int i = 0; i < fnEdgeIndices.length; i++) {

					double tc_edge_score = 0.0;
					double ph_edge_score = 0.0;

					// Only the target end of each listed edge is examined; the key is treated as
					// the source of every edge it is listed with.
					CyEdge cyEdge = (CyEdge) Cytoscape.getCurrentNetwork().getRootGraph().getEdge(fnEdgeIndices[i]);

					CyNode targetNode = (CyNode) cyEdge.getTarget();
					if(isDrugNode(targetNode) && phNode.getIdentifier() != targetNode.getIdentifier()) { // is similar drug
						// A missing edge_score leaves the score at 0.0, so such an edge passes
						// only when the cutoff is 0 or below.
						if(edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score") != null)
							tc_edge_score = edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score");
						// Example: with a TC cutoff of 0.7 an edge scored 0.7 is kept and one
						// scored 0.69 is dropped.
						if(tc_edge_score>=tcCutoff) { // similar drug with TC above threshold

							// The containsNode guards keep each node in the network once, even
							// when many edges of the same key qualify.
							if(!newNet.containsNode(phNode))
								newNet.addNode(phNode);
							if(!newNet.containsNode(targetNode))
								newNet.addNode(targetNode);

							// With create set, getCyEdge returns the directed SIM edge from the
							// key to the target, making it if none exists; an existing one is
							// reused, so its edge_score is overwritten with the score just read.
							CyEdge newEdge = Cytoscape.getCyEdge(phNode, targetNode, Semantics.INTERACTION, "SIM", true, true);
							newNet.addEdge(newEdge);
							edgeAttributes.setAttribute(newEdge.getIdentifier(), "edge_score", tc_edge_score);
						}
					} else if(isGeneNode(targetNode)) { // is gene node

						// Drug-gene edges use the pharm. cutoff and become directed INT edges from
						// drug to gene, with the same score copied across.
						if(edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score") != null)
							ph_edge_score = edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score");
						if(ph_edge_score>=phCutoff) { // above pharm. score threshold

							if(!newNet.containsNode(phNode))
								newNet.addNode(phNode);
							if(!newNet.containsNode(targetNode))
								newNet.addNode(targetNode);

							CyEdge newEdge = Cytoscape.getCyEdge(phNode, targetNode, Semantics.INTERACTION, "INT", true, true);
							newNet.addEdge(newEdge);
							edgeAttributes.setAttribute(newEdge.getIdentifier(), "edge_score", ph_edge_score);
						}
					}
				}
			} else if(isGeneNode(phNode)) { // is gene node

				// Gene keys contribute only gene-gene edges; a drug-gene edge listed under a gene
				// key is left out here and can only enter through its drug key.
				int[] fnEdgeIndices = neList.get(phNode);

				for (int i = 0; i < fnEdgeIndices.length; i++) {

					double smap_edge_score = 0.0;

					CyEdge cyEdge = (CyEdge) Cytoscape.getCurrentNetwork().getRootGraph().getEdge(fnEdgeIndices[i]);

					CyNode targetNode = (CyNode) cyEdge.getTarget();

					if(isGeneNode(targetNode) && phNode.getIdentifier() != targetNode.getIdentifier()) { // is similar gene

						// As above, a missing score counts as 0.0 before the SMAP comparison.
						if(edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score") != null)
							smap_edge_score = edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score");
						if(smap_edge_score>=smapCutoff) { // above smap. score threshold

							if(!newNet.containsNode(phNode))
								newNet.addNode(phNode);
							if(!newNet.containsNode(targetNode))
								newNet.addNode(targetNode);

							CyEdge newEdge = Cytoscape.getCyEdge(phNode, targetNode, Semantics.INTERACTION, "SIM", true, true);
							newNet.addEdge(newEdge);
							edgeAttributes.setAttribute(newEdge.getIdentifier(), "edge_score", smap_edge_score);
						}
					}
				}
			}
		}

		// Logs the cutoffs used, so the console output of a run shows which thresholds produced
		// the network.
		System.out.println("Filtered at TC:"+tcCutoff+", SMAP.Score:"+smapCutoff+", Pharm.Score:"+phCutoff);

		return newNet;

	}

	/**
	 * filter polyfarma drugs
	 */
	public CyNetwork filterPolyfarmaDrugs(Map<CyNode, int[]> neList) {

		// smapCutoff is applied to the gene-gene links between two drugs' genes, not to the drugs
		// themselves.
		double tcCutoff = settingsDialog.getTcCutoff();
		double smapCutoff = settingsDialog.getSmapCutoff();
		double phCutoff = settingsDialog.getPhCutoff();

		// Per drug key: the drugs tied to it by SIM edges at or above TC, and the genes it reaches
		// at or above the pharm. cutoff. Keys with an empty result are left out of each map, so a
		// missing entry means empty.
		Map<CyNode, Set<CyNode>> polyfarmaDrugNodes = new HashMap<CyNode, Set<CyNode>>();
		Map<CyNode, List<CyNode>> polyfarmaDGNodes = new HashMap<CyNode, List<CyNode>>();

		for(Iterator<?> it = neList.keySet().iterator(); it.hasNext(); ) {

			CyNode pfNode = (CyNode) it.next();

			if(isDrugNode(pfNode)) {

				int[] fnEdgeIndices = neList.get(pfNode); // its integer interactions

				// The similar set holds both ends of each qualifying edge, so the key itself is in
				// it whenever it is an endpoint, and the loop below then also pairs the key with
				// itself.
				Set<CyNode> simDrugNodesList = getSimilarDrugNodes(pfNode, fnEdgeIndices, tcCutoff);
				if(simDrugNodesList.size()>0) {
					polyfarmaDrugNodes.put(pfNode, simDrugNodesList);
				}

				Set<CyNode> intGeneNodesList = getInteractingGeneNodes(pfNode, fnEdgeIndices, phCutoff);
				if(intGeneNodesList.size()>0) {
					// Stored as a list because getG2GEdgeLinks takes lists; going through the set
					// has already removed duplicate genes.
					polyfarmaDGNodes.put(pfNode, new ArrayList<CyNode>(intGeneNodesList));
				}
			}
		}

		// Named with _polyfarma; filterTargets uses the same suffix.
		CyNetwork newNet = Cytoscape.createNetwork(Cytoscape.getCurrentNetwork().getTitle()+"_polyfarma", false);

		for (Iterator<?> it = polyfarmaDrugNodes.keySet().iterator(); it.hasNext(); ) {

			CyNode pfDNode = (CyNode) it.next(); // polyfarma drug

			Set<CyNode> simDrugNodesList = polyfarmaDrugNodes.get(pfDNode); // similar drugs

			for (Iterator<?> iterator = simDrugNodesList.iterator(); iterator.hasNext();) {

				CyNode dNode = (CyNode) iterator.next();

				List<CyNode> intGenesOfNode1 = polyfarmaDGNodes.get(pfDNode); // int. genes of the first drug
				List<CyNode> intGenesOfNode2 = polyfarmaDGNodes.get(dNode); // int. genes of the second drug

				// A similar drug that is not itself a drug key of neList has no gene entry, so the
				// pair is skipped.
				if(intGenesOfNode1!=null && intGenesOfNode2!=null) { // if both have interacting genes (within pharmacome, polyfarma network)

					// Collects existing SIM edges from a gene of the first drug to a gene of the
					// second with SMAP at or above the cutoff. Example: gene lists [G1] and [G2,
					// G3] give two lookups, G1 to G2 and G1 to G3.
					Set<CyEdge> crossGeneEdgeSet = getG2GEdgeLinks(intGenesOfNode1, intGenesOfNode2, smapCutoff);

					// A drug pair enters the network only when at least one such gene link exists.
					if(crossGeneEdgeSet != null && crossGeneEdgeSet.size()>0) {

						// add the source and neighbor drug nodes
						if(!newNet.containsNode(pfDNode)) {
							newNet.addNode(pfDNode);
						}

						if(!newNet.containsNode(dNode)) {
							newNet.addNode(dNode);
						}

						// Looked up without creation, so the drug-drug edge is added only if the
						// graph already has it; null means no such SIM edge.
						CyEdge d2dEdge = Cytoscape.getCyEdge(dNode, pfDNode, Semantics.INTERACTION, "SIM", false);
						if(d2dEdge!=null && !newNet.containsEdge(d2dEdge)) {
							newNet.addEdge(d2dEdge);
						}

						// add gene-gene edge links collected here

						for (Iterator<?> iterator2 = crossGeneEdgeSet.iterator(); iterator2.hasNext();) {

							// Each gene link brings its two genes, the link itself and up to four
							// drug-gene INT edges, one per drug and gene, each added only if it
							// already exists.
							CyEdge g2gEdge = (CyEdge) iterator2.next();

							CyNode gSourceNode = (CyNode) g2gEdge.getSource();
							CyNode gTargetNode = (CyNode) g2gEdge.getTarget();

							if(!newNet.containsNode(gSourceNode)) {
								newNet.addNode(gSourceNode);
							}

							if(!newNet.containsNode(gTargetNode)) {
								newNet.addNode(gTargetNode);
							}

							if(!newNet.containsEdge(g2gEdge)) {
								newNet.addEdge(g2gEdge);
							}

							CyEdge d2gEdge1 = Cytoscape.getCyEdge(pfDNode, gSourceNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge1!=null && !newNet.containsEdge(d2gEdge1)) {
								newNet.addEdge(d2gEdge1);
							}

							CyEdge d2gEdge2 = Cytoscape.getCyEdge(pfDNode, gTargetNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge2!=null && !newNet.containsEdge(d2gEdge2)) {
								newNet.addEdge(d2gEdge2);
							}

							CyEdge d2gEdge3 = Cytoscape.getCyEdge(dNode, gSourceNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge3!=null && !newNet.containsEdge(d2gEdge3)) {
								newNet.addEdge(d2gEdge3);
							}

							CyEdge d2gEdge4 = Cytoscape.getCyEdge(dNode, gTargetNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge4!=null && !newNet.containsEdge(d2gEdge4)) {
								newNet.addEdge(d2gEdge4);
							}
						}
					}
				}
			}
		}

		return newNet;
	}

	/**
	 * predict new drug interactions
	 */
	public CyNetwork predictNewInteractions(Map<CyNode, int[]> neList) {

		// The first half repeats the filterPolyfarmaDrugs build with an extra non-empty check; the
		// second half walks the same pairs again to add PRE edges.
		double tcCutoff = settingsDialog.getTcCutoff();
		double smapCutoff = settingsDialog.getSmapCutoff();
		double phCutoff = settingsDialog.getPhCutoff();

		Map<CyNode, Set<CyNode>> polyfarmaDrugNodes = new HashMap<CyNode, Set<CyNode>>();
		Map<CyNode, List<CyNode>> polyfarmaDGNodes = new HashMap<CyNode, List<CyNode>>();

		for(Iterator<?> it = neList.keySet().iterator(); it.hasNext(); ) {

			CyNode pfNode = (CyNode) it.next();

			if(isDrugNode(pfNode)) {

				int[] fnEdgeIndices = neList.get(pfNode); // its integer interactions

				Set<CyNode> simDrugNodesList = getSimilarDrugNodes(pfNode, fnEdgeIndices, tcCutoff);
				if(simDrugNodesList.size()>0)
					polyfarmaDrugNodes.put(pfNode, simDrugNodesList);

				Set<CyNode> intGeneNodesList = getInteractingGeneNodes(pfNode, fnEdgeIndices, phCutoff);
				if(intGeneNodesList.size()>0)
					polyfarmaDGNodes.put(pfNode, new ArrayList<CyNode>(intGeneNodesList));
			}
		}

		// Shares the _predictions suffix with predictNewInteractionsByDs.
		CyNetwork newNet = Cytoscape.createNetwork(Cytoscape.getCurrentNetwork().getTitle()+"_predictions", false);

		for (Iterator<?> it = polyfarmaDrugNodes.keySet().iterator(); it.hasNext(); ) {

			CyNode pfDNode = (CyNode) it.next(); // polyfarma drug

			Set<CyNode> simDrugNodesList = polyfarmaDrugNodes.get(pfDNode); // similar drugs

			for (Iterator<?> iterator = simDrugNodesList.iterator(); iterator.hasNext();) {

				CyNode dNode = (CyNode) iterator.next();

				List<CyNode> intGenesOfNode1 = polyfarmaDGNodes.get(pfDNode); // int. genes of the first drug
				List<CyNode> intGenesOfNode2 = polyfarmaDGNodes.get(dNode); // int. genes of the second drug

				if(intGenesOfNode1!=null && intGenesOfNode1.size() > 0 && intGenesOfNode2!=null && intGenesOfNode2.size()>0) { // if both have interacting genes (within pharmacome, polyfarma network)

					Set<CyEdge> crossGeneEdgeSet = getG2GEdgeLinks(intGenesOfNode1, intGenesOfNode2, smapCutoff);

					if(crossGeneEdgeSet != null && crossGeneEdgeSet.size()>0) {

						// add the source and neighbor drug nodes
						if(!newNet.containsNode(pfDNode)) {
							newNet.addNode(pfDNode);
						}

						if(!newNet.containsNode(dNode)) {
							newNet.addNode(dNode);
						}

						CyEdge d2dEdge = Cytoscape.getCyEdge(dNode, pfDNode, Semantics.INTERACTION, "SIM", false);
						if(d2dEdge!=null && !newNet.containsEdge(d2dEdge)) {
							newNet.addEdge(d2dEdge);
						}

						// add gene-gene edge links collected here

						for (Iterator<?> iterator2 = crossGeneEdgeSet.iterator(); iterator2.hasNext();) {

							CyEdge g2gEdge = (CyEdge) iterator2.next();

							CyNode gSourceNode = (CyNode) g2gEdge.getSource();
							CyNode gTargetNode = (CyNode) g2gEdge.getTarget();

							if(!newNet.containsNode(gSourceNode)) {
								newNet.addNode(gSourceNode);
							}

							if(!newNet.containsNode(gTargetNode)) {
								newNet.addNode(gTargetNode);
							}

							if(!newNet.containsEdge(g2gEdge)) {
								newNet.addEdge(g2gEdge);
							}

							CyEdge d2gEdge1 = Cytoscape.getCyEdge(pfDNode, gSourceNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge1!=null && !newNet.containsEdge(d2gEdge1)) {
								newNet.addEdge(d2gEdge1);
							}

							CyEdge d2gEdge2 = Cytoscape.getCyEdge(pfDNode, gTargetNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge2!=null && !newNet.containsEdge(d2gEdge2)) {
								newNet.addEdge(d2gEdge2);
							}

							CyEdge d2gEdge3 = Cytoscape.getCyEdge(dNode, gSourceNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge3!=null && !newNet.containsEdge(d2gEdge3)) {
								newNet.addEdge(d2gEdge3);
							}

							CyEdge d2gEdge4 = Cytoscape.getCyEdge(dNode, gTargetNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge4!=null && !newNet.containsEdge(d2gEdge4)) {
								newNet.addEdge(d2gEdge4);
							}
						}
					}
				}
			}
		}

		// A null file name sends the prediction lines to standard output between BEGIN and END
		// markers; otherwise they go to the file, which FileWriter truncates first.
		String outputFileName = null;
		FileWriter writer = null;
		outputFileName = settingsDialog.getOutputFileName();
		try {

			if(outputFileName!=null) {
				writer = new FileWriter(new File(outputFileName));
			} else {
				System.out.println("New interaction predictions: BEGIN");
			}
			// print
			for (Iterator<?> it = polyfarmaDrugNodes.keySet().iterator(); it.hasNext(); ) {

				// This loop must run after the one above: it recomputes the same pairs and gene
				// links, so every drug and gene it links is already in newNet from that pass.
				CyNode pfDNode = (CyNode) it.next(); // polyfarma drug

				Set<CyNode> simDrugNodesList = polyfarmaDrugNodes.get(pfDNode); // similar drugs

				for (Iterator<?> iterator = simDrugNodesList.iterator(); iterator.hasNext();) {

					CyNode dNode = (CyNode) iterator.next();

					List<CyNode> intGenesOfNode1 = polyfarmaDGNodes.get(pfDNode); // int. genes of the first drug
					List<CyNode> intGenesOfNode2 = polyfarmaDGNodes.get(dNode); // int. genes of the second drug

					if(intGenesOfNode1!=null && intGenesOfNode1.size() > 0 && intGenesOfNode2!=null && intGenesOfNode2.size()>0) { // if both have interacting genes (within pharmacome, polyfarma network)

						Set<CyEdge> crossGeneEdgeSet = getG2GEdgeLinks(intGenesOfNode1, intGenesOfNode2, smapCutoff);

						if(crossGeneEdgeSet != null && crossGeneEdgeSet.size()>0) {

							for (Iterator<?> iterator2 = crossGeneEdgeSet.iterator(); iterator2.hasNext();) {

								CyEdge g2gEdge = (CyEdge) iterator2.next();

								CyNode gSourceNode = (CyNode) g2gEdge.getSource();
								CyNode gTargetNode = (CyNode) g2gEdge.getTarget();

								// For each of the four drug-gene pairs, a known INT edge means no
								// prediction. Otherwise an existing PRE edge is only added to the
								// network, and a missing one is created, added and reported.
								CyEdge d2gEdge1 = Cytoscape.getCyEdge(pfDNode, gSourceNode, Semantics.INTERACTION, "INT", false);
								if(d2gEdge1==null) { // no known interaction
									CyEdge d2gEdge1_p = Cytoscape.getCyEdge(pfDNode, gSourceNode, Semantics.INTERACTION, "PRE", false);
									if(d2gEdge1_p!=null) {
										if(!newNet.containsEdge(d2gEdge1_p)) {
											newNet.addEdge(d2gEdge1_p);
										}
									} else {
										// Created edges stay in the root graph, so when the same
										// drug-gene pair comes up again through another gene link
										// or drug pair, the lookup above finds it and no second
										// line is written; PRE edges made in earlier runs are not
										// reported again either.
										d2gEdge1_p = Cytoscape.getCyEdge(pfDNode, gSourceNode, Semantics.INTERACTION, "PRE", true);
										newNet.addEdge(d2gEdge1_p);

										// Tab-separated, drug first: drug D1 predicted for gene G7
										// gives D1, PRE and G7 separated by tabs.
										String csvLine = pfDNode.getIdentifier()+"\tPRE\t"+gSourceNode.getIdentifier();

										if(outputFileName!=null) {
											writer.append(csvLine+"\n");
											// Flushed per line, so the file holds every prediction
											// written before a later failure.
											writer.flush();
										} else {
											System.out.println(csvLine);
										}
									}
								}

								CyEdge d2gEdge2 = Cytoscape.getCyEdge(pfDNode, gTargetNode, Semantics.INTERACTION, "INT", false);
								if(d2gEdge2==null) { // no known interaction
									CyEdge d2gEdge2_p = Cytoscape.getCyEdge(pfDNode, gTargetNode, Semantics.INTERACTION, "PRE", false);
									if(d2gEdge2_p!=null) {
										if(!newNet.containsEdge(d2gEdge2_p)) {
											newNet.addEdge(d2gEdge2_p);
										}
									} else {
										d2gEdge2_p = Cytoscape.getCyEdge(pfDNode, gTargetNode, Semantics.INTERACTION, "PRE", true);
										newNet.addEdge(d2gEdge2_p);

										String csvLine = pfDNode.getIdentifier()+"\tPRE\t"+gTargetNode.getIdentifier();

										if(outputFileName!=null) {
											writer.append(csvLine+"\n");
											writer.flush();
										} else {
											System.out.println(csvLine);
										}
									}
								}

								CyEdge d2gEdge3 = Cytoscape.getCyEdge(dNode, gSourceNode, Semantics.INTERACTION, "INT", false);
								if(d2gEdge3==null) { // no known interaction
									CyEdge d2gEdge3_p = Cytoscape.getCyEdge(dNode, gSourceNode, Semantics.INTERACTION, "PRE", false);
									if(d2gEdge3_p!=null) {
										if(!newNet.containsEdge(d2gEdge3_p)) {
											newNet.addEdge(d2gEdge3_p);
										}
									} else {
										d2gEdge3_p = Cytoscape.getCyEdge(dNode, gSourceNode, Semantics.INTERACTION, "PRE", true);
										newNet.addEdge(d2gEdge3_p);

										String csvLine = dNode.getIdentifier()+"\tPRE\t"+gSourceNode.getIdentifier();

										if(outputFileName!=null) {
											writer.append(csvLine+"\n");
											writer.flush();
										} else {
											System.out.println(csvLine);
										}
									}
								}

								CyEdge d2gEdge4 = Cytoscape.getCyEdge(dNode, gTargetNode, Semantics.INTERACTION, "INT", false);
								if(d2gEdge4==null) { // no known interaction
									CyEdge d2gEdge4_p = Cytoscape.getCyEdge(dNode, gTargetNode, Semantics.INTERACTION, "PRE", false);
									if(d2gEdge4_p!=null) {
										if(!newNet.containsEdge(d2gEdge4_p)) {
											newNet.addEdge(d2gEdge4_p);
										}
									} else {
										d2gEdge4_p = Cytoscape.getCyEdge(dNode, gTargetNode, Semantics.INTERACTION, "PRE", true);
										newNet.addEdge(d2gEdge4_p);

										String csvLine = dNode.getIdentifier()+"\tPRE\t"+gTargetNode.getIdentifier();

										if(outputFileName!=null) {
											writer.append(csvLine+"\n");
											writer.flush();
										} else {
											System.out.println(csvLine);
										}
									}
								}
							}
						}
					}
				}
			}

			if(outputFileName==null) {
				System.out.println("New interaction predictions: END");
			}

		} catch (IOException e) {
			// An IOException from opening or writing is rethrown unchecked, so no network is
			// returned; PRE edges already created remain in the root graph.
			throw new UncheckedIOException(e);
		} finally {
			if(writer!=null) {
				// Close failures are only printed, so they do not replace the result or an earlier
				// exception.
				try { writer.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}

		return newNet;
	}

	/**
	 * predict new drug interactions by drugs
	 */
	public CyNetwork predictNewInteractionsByDs(Map<CyNode, int[]> neList) {

		double tcCutoff = settingsDialog.getTcCutoff();
		double smapCutoff = settingsDialog.getSmapCutoff();
		double phCutoff = settingsDialog.getPhCutoff();

		// Union of every drug similar at or above TC to any drug key, including the keys that are
		// endpoints of such edges.
		Set<CyNode> drugNodes = new HashSet<CyNode>();
		Set<CyEdge> edgeList = new HashSet<CyEdge>();

		for(Iterator<?> it = neList.keySet().iterator(); it.hasNext(); ) {

			CyNode pfNode = (CyNode) it.next();

			if(isDrugNode(pfNode)) { // polyfarma drug

				int[] fnEdgeIndices = neList.get(pfNode); // its integer interactions

				Set<CyNode> simDrugNodesList = getSimilarDrugNodes(pfNode, fnEdgeIndices, tcCutoff);
				if(simDrugNodesList != null && simDrugNodesList.size()>0) {

					for (Iterator<?> iterator = simDrugNodesList.iterator(); iterator.hasNext();) {
						CyNode node = (CyNode) iterator.next();
						drugNodes.add(node);
					}
				}
			}
		}

		// Logs how many drugs were gathered before the pairwise pass.
		System.out.println("similar drugs:"+drugNodes.size()+" above TC:"+tcCutoff+" threshold.");

		CyNetwork newNet = Cytoscape.createNetwork(Cytoscape.getCurrentNetwork().getTitle()+"_predictions", false);

		// Walks every ordered pair from the set, self pairs included: three drugs give nine
		// lookups.
		for (Iterator<?> iterator = drugNodes.iterator(); iterator.hasNext();) {

			CyNode dNode1 = (CyNode) iterator.next();

			for (Iterator<?> iterator2 = drugNodes.iterator(); iterator2.hasNext();) {

				CyNode dNode2 = (CyNode) iterator2.next();

				// add drug-drug edges
				CyEdge d2dEdge = Cytoscape.getCyEdge(dNode1, dNode2, Semantics.INTERACTION, "SIM", false);
				// Only pairs already joined by a SIM edge go on; the TC score of that edge is not
				// checked again here.
				if(d2dEdge!=null) {

					if(!newNet.containsNode(dNode1)) {
						newNet.addNode(dNode1);
					}

					if(!newNet.containsNode(dNode2)) {
						newNet.addNode(dNode2);
					}

					if(!newNet.containsEdge(d2dEdge)) {
						newNet.addEdge(d2dEdge);
					}

					// Drugs that are not keys of neList have no edge list, which leaves their gene
					// set empty.
					int[] fnEdgeIndices1 = neList.get(dNode1); // its integer interactions
					int[] fnEdgeIndices2 = neList.get(dNode2); // its integer interactions

					Set<CyNode> intGeneNodeList1 = new HashSet<CyNode>();
					Set<CyNode> intGeneNodeList2 = new HashSet<CyNode>();

					if(fnEdgeIndices1!=null && fnEdgeIndices1.length>0)
						intGeneNodeList1 = getInteractingGeneNodes(dNode1, fnEdgeIndices1, phCutoff);
					if(fnEdgeIndices2!=null && fnEdgeIndices2.length>0)
						intGeneNodeList2 = getInteractingGeneNodes(dNode2, fnEdgeIndices2, phCutoff);

					for (Iterator<?> iterator3 = intGeneNodeList1.iterator(); iterator3.hasNext();) {

						CyNode gN1 = (CyNode) iterator3.next();

						for (Iterator<?> iterator4 = intGeneNodeList2.iterator(); iterator4.hasNext();) {

							CyNode gN2 = (CyNode) iterator4.next();

							// add gene-gene edges
							CyEdge g2gEdge = Cytoscape.getCyEdge(gN1, gN2, Semantics.INTERACTION, "SIM", false);
							// The SIM lookup is tried in both directions; gene-gene links here are
							// not filtered by SMAP.
							if(g2gEdge==null) {
								g2gEdge = Cytoscape.getCyEdge(gN2, gN1, Semantics.INTERACTION, "SIM", false);
							}
							if(g2gEdge!=null && !newNet.containsEdge(g2gEdge)) {
								newNet.addEdge(g2gEdge);
							}
						}
					}

					// add drug-gene edges

					if(intGeneNodeList1 != null && intGeneNodeList1.size()>0) {
						// Every gene of either drug is tied to both drugs: a known INT edge is
						// added as is, otherwise an existing PRE edge is reused or a new one
						// created. Unlike predictNewInteractions, nothing is written out.
						for (Iterator<?> iterator3 = intGeneNodeList1.iterator(); iterator3.hasNext();) {

							CyNode gNode1 = (CyNode) iterator3.next();

							CyEdge d2gEdge1 = Cytoscape.getCyEdge(dNode1, gNode1, Semantics.INTERACTION, "INT", false);
							CyEdge d2gEdge2 = Cytoscape.getCyEdge(dNode2, gNode1, Semantics.INTERACTION, "INT", false);

							if(d2gEdge1==null) { // predicted edge case

								CyEdge d2gEdge1_p = Cytoscape.getCyEdge(dNode1, gNode1, Semantics.INTERACTION, "PRE", false);
								if(d2gEdge1_p!=null) {
									if(!newNet.containsEdge(d2gEdge1_p)) {
										newNet.addEdge(d2gEdge1_p);
									}
								} else {
									// With create set, the PRE edge is made in the root graph, so
									// later pairs find it through the lookup above instead of
									// creating another.
									d2gEdge1_p = Cytoscape.getCyEdge(dNode1, gNode1, Semantics.INTERACTION, "PRE", true);
									newNet.addEdge(d2gEdge1_p);
								}

							} else if(!newNet.containsEdge(d2gEdge1)) {
								newNet.addEdge(d2gEdge1);
							}

							if(d2gEdge2==null) { // predicted edge case

								CyEdge d2gEdge2_p = Cytoscape.getCyEdge(dNode2, gNode1, Semantics.INTERACTION, "PRE", false);
								if(d2gEdge2_p!=null) {
									if(!newNet.containsEdge(d2gEdge2_p)) {
										newNet.addEdge(d2gEdge2_p);
									}
								} else {
									d2gEdge2_p = Cytoscape.getCyEdge(dNode2, gNode1, Semantics.INTERACTION, "PRE", true);
									newNet.addEdge(d2gEdge2_p);
								}

							} else if(!newNet.containsEdge(d2gEdge2)) {
								newNet.addEdge(d2gEdge2);
							}
						}
					}

					if(intGeneNodeList2 != null && intGeneNodeList2.size()>0) {
						// Same steps for the second drug's genes; a gene in both sets is handled
						// twice, but the second pass finds the edges already present and adds
						// nothing new.
						for (Iterator<?> iterator3 = intGeneNodeList2.iterator(); iterator3.hasNext();) {

							CyNode gNode2 = (CyNode) iterator3.next();

							CyEdge d2gEdge1 = Cytoscape.getCyEdge(dNode1, gNode2, Semantics.INTERACTION, "INT", false);
							CyEdge d2gEdge2 = Cytoscape.getCyEdge(dNode2, gNode2, Semantics.INTERACTION, "INT", false);

							if(d2gEdge1==null) { // predicted edge case

								CyEdge d2gEdge1_p = Cytoscape.getCyEdge(dNode1, gNode2, Semantics.INTERACTION, "PRE", false);
								if(d2gEdge1_p!=null) {
									if(!newNet.containsEdge(d2gEdge1_p)) {
										newNet.addEdge(d2gEdge1_p);
									}
								} else {
									d2gEdge1_p = Cytoscape.getCyEdge(dNode1, gNode2, Semantics.INTERACTION, "PRE", true);
									newNet.addEdge(d2gEdge1_p);
								}

							} else if(!newNet.containsEdge(d2gEdge1)) {
								newNet.addEdge(d2gEdge1);
							}

							if(d2gEdge2==null) { // predicted edge case

								CyEdge d2gEdge2_p = Cytoscape.getCyEdge(dNode2, gNode2, Semantics.INTERACTION, "PRE", false);
								if(d2gEdge2_p!=null) {
									if(!newNet.containsEdge(d2gEdge2_p)) {
										newNet.addEdge(d2gEdge2_p);
									}
								} else {
									d2gEdge2_p = Cytoscape.getCyEdge(dNode2, gNode2, Semantics.INTERACTION, "PRE", true);
									newNet.addEdge(d2gEdge2_p);
								}

							} else if(!newNet.containsEdge(d2gEdge2)) {
								newNet.addEdge(d2gEdge2);
							}
						}
					}
				}
			}
		}

		return newNet;
	}

	/**
	 * filter polyfarma targets
	 */
	public CyNetwork filterTargets(Map<CyNode, int[]> neList) {

		// Gene-centred counterpart of filterPolyfarmaDrugs: genes take the place of drugs, SMAP
		// selects similar genes, the pharm. cutoff their drugs and TC the drug-drug links between
		// two genes' drugs.
		double tcCutoff = settingsDialog.getTcCutoff();
		double smapCutoff = settingsDialog.getSmapCutoff();
		double phCutoff = settingsDialog.getPhCutoff();

		Map<CyNode, Set<CyNode>> polyfarmaTargetNodes = new HashMap<CyNode, Set<CyNode>>();
		Map<CyNode, List<CyNode>> polyfarmaDGNodes = new HashMap<CyNode, List<CyNode>>();

		for(Iterator<?> it = neList.keySet().iterator(); it.hasNext(); ) {

			CyNode pfNode = (CyNode) it.next();

			if(isGeneNode(pfNode)) {

				int[] fnEdgeIndices = neList.get(pfNode); // its integer interactions

				// As with drugs, the set includes the key when it is an endpoint of a qualifying
				// gene-gene edge.
				Set<CyNode> simGeneNodesList = getSimilarGeneNodes(pfNode, fnEdgeIndices, smapCutoff);
				if(simGeneNodesList.size()>0)
					polyfarmaTargetNodes.put(pfNode, simGeneNodesList);

				Set<CyNode> intDrugNodesList = getInteractingDrugNodes(pfNode, fnEdgeIndices, phCutoff);
				if(intDrugNodesList.size()>0)
					polyfarmaDGNodes.put(pfNode, new ArrayList<CyNode>(intDrugNodesList));
			}
		}

		CyNetwork newNet = Cytoscape.createNetwork(Cytoscape.getCurrentNetwork().getTitle()+"_polyfarma", false);

		for (Iterator<?> it = polyfarmaTargetNodes.keySet().iterator(); it.hasNext(); ) {

			CyNode pfDNode = (CyNode) it.next(); // polyfarma target

			Set<CyNode> simGeneNodesList = polyfarmaTargetNodes.get(pfDNode); // similar targets

			for (Iterator<?> iterator = simGeneNodesList.iterator(); iterator.hasNext();) {

				CyNode gNode = (CyNode) iterator.next();

				List<CyNode> intDrugsOfNode1 = polyfarmaDGNodes.get(pfDNode); // int. drugs of the first target
				List<CyNode> intDrugsOfNode2 = polyfarmaDGNodes.get(gNode); // int. drugs of the second target

				// Both genes need drugs stored in the map; genes that are not gene keys of neList
				// have none.
				if(intDrugsOfNode1!=null && intDrugsOfNode2!=null) { // if both have interacting drugs (within pharmacome, polyfarma network)

					// Existing SIM edges from a drug of the first gene to a drug of the second
					// with TC at or above the cutoff.
					Set<CyEdge> crossDrugEdgeSet = getD2DEdgeLinks(intDrugsOfNode1, intDrugsOfNode2, tcCutoff);

					if(crossDrugEdgeSet != null && crossDrugEdgeSet.size()>0) {

						// add the source and neighbor gene nodes
						if(!newNet.containsNode(pfDNode)) {
							newNet.addNode(pfDNode);
						}

						if(!newNet.containsNode(gNode)) {
							newNet.addNode(gNode);
						}

						CyEdge g2gEdge = Cytoscape.getCyEdge(gNode, pfDNode, Semantics.INTERACTION, "SIM", false);
						if(g2gEdge!=null && !newNet.containsEdge(g2gEdge)) {
							newNet.addEdge(g2gEdge);
						}

						// add drug-drug edge links collected here

						for (Iterator<?> iterator2 = crossDrugEdgeSet.iterator(); iterator2.hasNext();) {

							CyEdge d2dEdge = (CyEdge) iterator2.next();

							// Despite the names, these are the two drug ends of the drug-drug
							// link.
							CyNode gSourceNode = (CyNode) d2dEdge.getSource();
							CyNode gTargetNode = (CyNode) d2dEdge.getTarget();

							if(!newNet.containsNode(gSourceNode)) {
								newNet.addNode(gSourceNode);
							}

							if(!newNet.containsNode(gTargetNode)) {
								newNet.addNode(gTargetNode);
							}

							if(!newNet.containsEdge(d2dEdge)) {
								newNet.addEdge(d2dEdge);
							}

							// Drug-gene INT edges are looked up with the drug as source and the
							// gene as target, and only existing ones are added.
							CyEdge d2gEdge1 = Cytoscape.getCyEdge(gSourceNode, pfDNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge1!=null && !newNet.containsEdge(d2gEdge1)) {
								newNet.addEdge(d2gEdge1);
							}

							CyEdge d2gEdge2 = Cytoscape.getCyEdge(gTargetNode, pfDNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge2!=null && !newNet.containsEdge(d2gEdge2)) {
								newNet.addEdge(d2gEdge2);
							}

							CyEdge d2gEdge3 = Cytoscape.getCyEdge(gSourceNode, gNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge3!=null && !newNet.containsEdge(d2gEdge3)) {
								newNet.addEdge(d2gEdge3);
							}

							CyEdge d2gEdge4 = Cytoscape.getCyEdge(gTargetNode, gNode, Semantics.INTERACTION, "INT", false);
							if(d2gEdge4!=null && !newNet.containsEdge(d2gEdge4)) {
								newNet.addEdge(d2gEdge4);
							}
						}
					}
				}

			}
		}

		return newNet;
	}

	/**
	 * Tests every gene of the first list against every gene of the second, one getCyEdge lookup
	 * per pair in the node1-to-node2 order only, and keeps SIM edges whose edge_score reaches
	 * smapCutoff; a missing score counts as 0.0. Returns an empty set when nothing qualifies, and
	 * an edge found through several pairs is kept once.
	 */
	private Set<CyEdge> getG2GEdgeLinks(List<CyNode> intGenesOfNode1,	List<CyNode> intGenesOfNode2, double smapCutoff) {

		Set<CyEdge> edgeLinks = new HashSet<CyEdge>();

		for (Iterator<?> iterator = intGenesOfNode1.iterator(); iterator.hasNext();) {

			CyNode node1 = (CyNode) iterator.next();

			for (Iterator<?> iterator2 = intGenesOfNode2.iterator(); iterator2.hasNext();) {

				CyNode node2 = (CyNode) iterator2.next();

				CyEdge g2gEdge = Cytoscape.getCyEdge(node1, node2, Semantics.INTERACTION, "SIM", false);
				if(g2gEdge!=null) {
					double smap_edge_score = 0.0;
					if(edgeAttributes.getDoubleAttribute(g2gEdge.getIdentifier(), "edge_score") != null)
						smap_edge_score = edgeAttributes.getDoubleAttribute(g2gEdge.getIdentifier(), "edge_score");
					if(smap_edge_score >= smapCutoff) {
						edgeLinks.add(g2gEdge);
					}
				}
			}
		}

		return edgeLinks;
	}

	/**
	 * Same pairwise scan for drug lists, keeping SIM edges at or above tcCutoff; 2 and 3 drugs
	 * give 6 lookups.
	 */
	private Set<CyEdge> getD2DEdgeLinks(List<CyNode> intDrugsOfNode1,	List<CyNode> intDrugsOfNode2, double tcCutoff) {

		Set<CyEdge> edgeLinks = new HashSet<CyEdge>();

		for (Iterator<?> iterator = intDrugsOfNode1.iterator(); iterator.hasNext();) {

			CyNode node1 = (CyNode) iterator.next();

			for (Iterator<?> iterator2 = intDrugsOfNode2.iterator(); iterator2.hasNext();) {

				CyNode node2 = (CyNode) iterator2.next();

				CyEdge d2dEdge = Cytoscape.getCyEdge(node1, node2, Semantics.INTERACTION, "SIM", false);
				if(d2dEdge!=null) {
					double tc_edge_score = 0.0;
					if(edgeAttributes.getDoubleAttribute(d2dEdge.getIdentifier(), "edge_score") != null)
						tc_edge_score = edgeAttributes.getDoubleAttribute(d2dEdge.getIdentifier(), "edge_score");
					if(tc_edge_score >= tcCutoff) {
						edgeLinks.add(d2dEdge);
					}
				}
			}
		}

		return edgeLinks;
	}

	/**
	 * Keeps each drug endpoint of a listed edge whose score reaches phCutoff; phNode is not
	 * consulted, so a drug-drug edge in the list contributes both ends. Example: an edge G1 to D4
	 * scored 0.8 with a cutoff of 0.5 adds D4 only.
	 */
	public Set<CyNode> getInteractingDrugNodes(CyNode phNode, int[] fnEdgeIndices, double phCutoff) {

		Set<CyNode> interactingNodes = new HashSet<CyNode>();

		for (int i = 0; i < fnEdgeIndices.length; i++) {

			double ph_edge_score = 0.0;

			CyEdge cyEdge = (CyEdge) Cytoscape.getCurrentNetwork().getRootGraph().getEdge(fnEdgeIndices[i]);

			CyNode targetNode = (CyNode) cyEdge.getTarget();
			CyNode sourceNode = (CyNode) cyEdge.getSource();

			if(isDrugNode(targetNode)) { // is drug node
				if(edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score") != null)
					ph_edge_score = edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score");
				if(ph_edge_score>=phCutoff) { // above threshold
					interactingNodes.add(targetNode);
				}
			}
			if(isDrugNode(sourceNode)) { // is drug node
				if(edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score") != null)
					ph_edge_score = edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score");
				if(ph_edge_score>=phCutoff) { // above threshold
					interactingNodes.add(sourceNode);
				}
			}
		}

		return interactingNodes;
	}

	/**
	 * Counterpart for gene endpoints. Example: for a drug key, an edge D1 to G2 scored 0.4 with a
	 * cutoff of 0.5 adds nothing, and a gene-gene edge in the list adds both genes if its score
	 * passes.
	 */
	public Set<CyNode> getInteractingGeneNodes(CyNode phNode, int[] fnEdgeIndices, double phCutoff) {

		Set<CyNode> interactingNodes = new HashSet<CyNode>();

		for (int i = 0; i < fnEdgeIndices.length; i++) {

			double ph_edge_score = 0.0;

			CyEdge cyEdge = (CyEdge) Cytoscape.getCurrentNetwork().getRootGraph().getEdge(fnEdgeIndices[i]);

			CyNode targetNode = (CyNode) cyEdge.getTarget();
			CyNode sourceNode = (CyNode) cyEdge.getSource();

			if(isGeneNode(targetNode)) { // is gene node
				if(edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score") != null)
					ph_edge_score = edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score");
				if(ph_edge_score>=phCutoff) { // above threshold
					interactingNodes.add(targetNode);
				}
			}
			if(isGeneNode(sourceNode)) { // is gene node
				if(edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score") != null)
					ph_edge_score = edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score");
				if(ph_edge_score>=phCutoff) { // above threshold
					interactingNodes.add(sourceNode);
				}
			}
		}

		return interactingNodes;
	}

	/**
	 * Keeps both ends of every listed drug-drug edge whose score reaches tcCutoff, so the result
	 * includes the key whenever the key is an endpoint; a missing score counts as 0.0.
	 */
	public Set<CyNode> getSimilarDrugNodes(CyNode phNode, int[] fnEdgeIndices, double tcCutoff) {

		Set<CyNode> similarNodes = new HashSet<CyNode>();

		for (int i = 0; i < fnEdgeIndices.length; i++) {

			double tc_edge_score = 0.0;

			CyEdge cyEdge = (CyEdge) Cytoscape.getCurrentNetwork().getRootGraph().getEdge(fnEdgeIndices[i]);

			CyNode targetNode = (CyNode) cyEdge.getTarget();
			CyNode sourceNode = (CyNode) cyEdge.getSource();

			if(isDrugNode(sourceNode) && isDrugNode(targetNode)) { // is drug node

				if(edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score") != null)
					tc_edge_score = edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score");
				if(tc_edge_score>=tcCutoff) { // above threshold
					similarNodes.add(targetNode);
					similarNodes.add(sourceNode);
				}
			} else if(isDrugNode(targetNode) && isDrugNode(sourceNode)) { // is drug node

				if(edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score") != null)
					tc_edge_score = edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score");
				if(tc_edge_score>=tcCutoff) { // above threshold
					similarNodes.add(sourceNode);
					similarNodes.add(targetNode);
				}
			}
		}

		return similarNodes;
	}

	/**
	 * Like getSimilarDrugNodes but for genes, except that an edge with no edge_score is skipped
	 * outright: with a cutoff of 0 such an edge is dropped here, while getG2GEdgeLinks would keep
	 * it.
	 */
	public Set<CyNode> getSimilarGeneNodes(CyNode phNode, int[] fnEdgeIndices, double smapCutoff) {

		Set<CyNode> similarNodes = new HashSet<CyNode>();

		for (int i = 0; i < fnEdgeIndices.length; i++) {

			double smap_edge_score = 0.0;

			CyEdge cyEdge = (CyEdge) Cytoscape.getCurrentNetwork().getRootGraph().getEdge(fnEdgeIndices[i]);

			CyNode targetNode = (CyNode) cyEdge.getTarget();
			CyNode sourceNode = (CyNode) cyEdge.getSource();

			if(isGeneNode(targetNode) && isGeneNode(sourceNode)) { // is gene node
				if(edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score") != null) {
					smap_edge_score = edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score");
					if(smap_edge_score>=smapCutoff) { // above threshold
						similarNodes.add(targetNode);
						similarNodes.add(sourceNode);
					}
				}
			} else if(isGeneNode(sourceNode) && isGeneNode(targetNode)) { // is gene node
				if(edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score") != null) {
					smap_edge_score = edgeAttributes.getDoubleAttribute(cyEdge.getIdentifier(), "edge_score");
					if(smap_edge_score>=smapCutoff) { // above threshold
						similarNodes.add(sourceNode);
						similarNodes.add(targetNode);
					}
				}
			}
		}

		return similarNodes;
	}

	/**
	 * True only when the node's drugORgene value equals DRUG exactly, case included; equals is
	 * called on the looked-up value, so every node checked must carry that attribute.
	 */
	public boolean isDrugNode(CyNode node) {

		boolean isDrug = false;

		if(attributes.getStringAttribute(node.getIdentifier(), "drugORgene").equals("DRUG")) {
			isDrug = true;
		}

		return isDrug;
	}

	/**
	 * Counterpart for GENE; a node tagged with any other value is neither drug nor gene and is
	 * passed over by every builder.
	 */
	public boolean isGeneNode(CyNode node) {

		boolean isGene = false;

		if(attributes.getStringAttribute(node.getIdentifier(), "drugORgene").equals("GENE")) {
			isGene = true;
		}

		return isGene;
	}

}
