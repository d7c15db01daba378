/*
 * Builds the editor window on top of Controladora: a control bar, a tabbed drawing area, menus and
 * Ctrl shortcuts, each wired to a Controladora action or to one of the graph algorithms here.
 * Every algorithm first clears the colour queue and checks its input. It then appends coloured
 * copies of vertices and edges to explorados in the order it reaches them, and ends with a
 * Mensagem holding the result; the tests show nothing is painted until processaFuncionalidadeNext
 * walks that queue. The colour is read from the combo box at run time, and Prim, Kruskal and
 * Dijkstra parse edge values as numbers, so they validate them first.
 */
package etag;

import console.JPrompt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.IntConsumer;

import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Janela principal: os controles, os menus, os atalhos e os algoritmos sobre o grafo da Controladora
 */
public class TelaPrincipal extends Controladora {

	private final JPanel jPanelFundo = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JTabbedPane jTabbedPane1 = new JTabbedPane();
	private final JRadioButton jRadioButton1 = new JRadioButton("Adicionar v\u00e9rtice");
	private final JRadioButton jRadioButton2 = new JRadioButton("Deletar");
	private final JRadioButton jRadioButton3 = new JRadioButton("Selecionar", true);
	private final JCheckBox jCheckBox1 = new JCheckBox("Autom\u00e1tico");		// animacao temporizada
	private final JCheckBox jCheckBox2 = new JCheckBox("Direcionado", true);
	/**
	 * Interval in milliseconds for timed animation: starts at 1000 and is kept between 100 and
	 * 10000 in steps of 100; the model holds Integers, which is what animacao casts to.
	 */
	private final JSpinner jSpinnerIntervalo = new JSpinner(new SpinnerNumberModel(1000, 100, 10000, 100));
	/**
	 * Offers every Cores constant; the toString of the selected one is the colour name handed to
	 * getCopia.
	 */
	private final JComboBox<Cores> jComboBoxCores = new JComboBox<>(Cores.values());

	public TelaPrincipal() {
		super();
		setTitle("Editor de Grafos");
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		ButtonGroup grupoModos = new ButtonGroup();
		grupoModos.add(jRadioButton1);
		grupoModos.add(jRadioButton2);
		grupoModos.add(jRadioButton3);
		// Toggling Direcionado runs Controladora's alteraEstadoCheckBox, which the tests show
		// switches edge arrowheads and the D line written to files.
		jCheckBox2.addActionListener(e -> alteraEstadoCheckBox());
		jComboBoxCores.setSelectedItem(Cores.VERMELHO);

		JButton jButtonNext = new JButton("Next");
		jButtonNext.addActionListener(e -> processaFuncionalidadeNext());
		JButton jButtonLimpar = new JButton("Limpar cores");
		jButtonLimpar.addActionListener(e -> limparBufferCores());

		jPanelFundo.add(jRadioButton1);
		jPanelFundo.add(jRadioButton2);
		jPanelFundo.add(jRadioButton3);
		jPanelFundo.add(jCheckBox2);
		jPanelFundo.add(new JLabel("Cor:"));
		jPanelFundo.add(jComboBoxCores);
		jPanelFundo.add(jCheckBox1);
		jPanelFundo.add(new JLabel("Intervalo (ms):"));
		jPanelFundo.add(jSpinnerIntervalo);
		jPanelFundo.add(jButtonNext);
		jPanelFundo.add(jButtonLimpar);

		// grafoComponente comes from Controladora; tab 0 must hold it, and the tests show its
		// title later gaining the open file's name.
		jTabbedPane1.addTab("\u00c1rea de Visualiza\u00e7\u00e3o", grafoComponente);

		// atalhos de teclado na area de visualizacao, com as constantes como nomes das acoes
		InputMap teclas = grafoComponente.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// WHEN_IN_FOCUSED_WINDOW lets the shortcuts fire wherever focus is inside this window, not
		// only when the drawing area itself has it.
		teclas.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), SEL_TUDO);
		teclas.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), ADD_VERTICE);
		teclas.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK), ADD_ARESTA);
		teclas.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), DEL_ITEM);
		// The action map keys must be the same constants used in the input map above, or a key
		// stroke finds no action and does nothing.
		grafoComponente.getActionMap().put(SEL_TUDO, new AcaoSelecionarTudo());
		grafoComponente.getActionMap().put(ADD_VERTICE, new AcaoAddVertice());
		grafoComponente.getActionMap().put(ADD_ARESTA, new AcaoAddAresta());
		grafoComponente.getActionMap().put(DEL_ITEM, new AcaoDeletarItem());

		setJMenuBar(criaMenus());
		getContentPane().add(jPanelFundo, BorderLayout.NORTH);
		getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
		setSize(1200, 700);
		setLocationRelativeTo(null);
	}

	public static void main(String[] args) {
		// The frame is built inside invokeLater so all Swing construction happens on the event
		// thread; main returns at once, which is why the test harness polls for the window.
		SwingUtilities.invokeLater(() -> new TelaPrincipal().setVisible(true));
	}

	/**
	 * Assembles the five menus; each item either calls a Controladora action or one of the
	 * algorithm methods below through a lambda.
	 */
	private JMenuBar criaMenus() {
		JMenu arquivo = new JMenu("Arquivo");
		item(arquivo, "Novo", e -> novoGrafo());
		item(arquivo, "Abrir", e -> carregarGrafo());
		item(arquivo, "Salvar", e -> salvarGrafo(true));
		item(arquivo, "Importar CSV", e -> importarCSV());
		item(arquivo, "Sair", e -> verificacaoFinalizacaoPrograma());

		JMenu editar = new JMenu("Editar");
		// These items take their labels from the shortcut constants and run the same action
		// classes bound to Ctrl+A and Delete, so menu and key behave alike.
		item(editar, SEL_TUDO, new AcaoSelecionarTudo());
		item(editar, DEL_ITEM, new AcaoDeletarItem());

		JMenu animacao = new JMenu("Anima\u00e7\u00e3o");
		// Each method reference is passed twice but resolves to different overloads: the Runnable
		// slot takes the no-argument step-by-step version and the IntConsumer slot the version
		// that receives an interval.
		item(animacao, "Colorir v\u00e9rtices", animacao(this::animacaoColorirVertices, this::animacaoColorirVertices));
		item(animacao, "Colorir arestas", animacao(this::animacaoColorirArestas, this::animacaoColorirArestas));
		item(animacao, "Colorir v\u00e9rtices e arestas", animacao(this::animacaoColorirVerticesArestas, this::animacaoColorirVerticesArestas));
		item(animacao, "Next", e -> processaFuncionalidadeNext());
		item(animacao, "Limpar cores", e -> limparBufferCores());

		JMenu algoritmos = new JMenu("Algoritmos");
		item(algoritmos, "AGM de Prim", e -> algoritmoAGMPrim());
		item(algoritmos, "AGM de Kruskal", e -> algoritmoAGMKruskal());
		item(algoritmos, "Busca em profundidade", e -> algoritmoBuscaProfundidade());
		item(algoritmos, "Busca em largura", e -> algoritmoBuscaLargura());
		item(algoritmos, "Dijkstra", e -> algoritmoDijkstra());

		JMenu sobre = new JMenu("Sobre");
		item(sobre, "Professores autores", e -> exibeSobreProfessores());
		item(sobre, "Sobre a ferramenta", e -> exibeSobreETag());

		JMenuBar barra = new JMenuBar();
		barra.add(arquivo);
		barra.add(editar);
		barra.add(animacao);
		barra.add(algoritmos);
		barra.add(sobre);
		return barra;
	}

	private void item(JMenu menu, String texto, ActionListener acao) {
		JMenuItem item = new JMenuItem(texto);
		item.addActionListener(acao);
		menu.add(item);
	}

	/**
	 * Escolhe a animacao temporizada quando a caixa "Automatico" esta marcada, senao a passo-a-passo
	 */
	private ActionListener animacao(Runnable passoAPasso, IntConsumer temporizada) {
		// The check box and spinner are read when the item is clicked, not when the menu is built,
		// so later changes to them take effect.
		return e -> {
			if (jCheckBox1.isSelected())
				temporizada.accept((Integer) jSpinnerIntervalo.getValue());
			else
				passoAPasso.run();
		};
	}

	private String corEscolhida() {
		// The constructor preselects VERMELHO, so a colour name is available before the user
		// touches the box.
		return jComboBoxCores.getSelectedItem().toString();
	}

	private void avisaNext() {
		JPrompt.printPane("Colora\u00e7\u00e3o de Grafos", "Para ver a anima\u00e7\u00e3o passo-a-passo, clique em Next!");
	}

	/**
	 * @return o vertice selecionado, ou null depois de avisar que nenhum foi selecionado
	 */
	private Vertice verticeInicial() {
		Vertice inicio = this.grafo.getVerticeSelecionado();
		if (inicio == null)
			JPrompt.printPane("Sele\u00e7\u00e3o Inv\u00e1lida", "Selecione o v\u00e9rtice inicial!");
		return inicio;
	}

	/**
	 * @return true se todas as arestas tem valor numerico, senao avisa qual nao tem
	 */
	private boolean valoresNumericos() {
		// Stops at the first non-numeric edge, so only one warning is shown per run; a graph with
		// no edges passes. Running this before sorting keeps comparadorItens from hitting a
		// NumberFormatException.
		for (Aresta aresta : this.grafo.getArestasGraficas().values()) {
			try {
				Double.parseDouble(aresta.getValor());
			} catch (NumberFormatException ex) {
				JPrompt.printPane("Valor Inv\u00e1lido", "A aresta " + aresta.getID() + " tem valor n\u00e3o num\u00e9rico: \"" + aresta.getValor() + "\"");
				return false;
			}
		}
		return true;
	}

	private Vertice outroExtremo(Aresta aresta, String verticeID) {
		// Returns whichever endpoint is not verticeID; for a loop edge both ends are the same
		// already-visited vertex, so callers skip it.
		return aresta.getPartida().getID().equals(verticeID) ? aresta.getDestino() : aresta.getPartida();
	}

	private String formata(double valor) {
		// Whole numbers lose the decimal part, so 7.0 prints as "7" while 2.5 stays "2.5".
		return valor == Math.rint(valor) ? String.valueOf((long) valor) : String.valueOf(valor);
	}

	@Override
	public void algoritmoAGMPrim() {
		// Clearing before the checks means an early return below leaves no steps from an earlier
		// run, as the tests confirm with an empty queue.
		limparBufferCores();
		Vertice inicio = verticeInicial();
		// Short-circuit: with no start vertex the numeric check and its warning are skipped, so
		// the user sees a single dialog.
		if (inicio == null || !valoresNumericos())
			return;

		String cor = corEscolhida();
		List<Aresta> arestas = new ArrayList<>(this.grafo.getArestasGraficas().values());
		// comparadorItens sorts ascending here, which the Prim and Kruskal tests rely on to take
		// the lightest edge first.
		arestas.sort(this.comparadorItens);
		// Membership is by vertex ID on either endpoint, so edge direction is ignored and Prim
		// treats a directed graph as undirected.
		Set<String> naArvore = new LinkedHashSet<>();
		naArvore.add(inicio.getID());
		this.explorados.add(inicio.getCopia(cor));
		double total = 0;

		// as arestas estao em ordem crescente, entao a primeira que sai da arvore eh a mais leve
		boolean cresceu = true;
		// Each pass rescans the sorted list from the start and adds exactly one vertex through the
		// first edge with one end inside the tree and one outside; a pass that adds nothing ends
		// the loop, so only the start's component is covered. Test trace, start v4 with edges
		// 1-2:1, 2-3:2, 3-1:3, 3-4:4, 4-1:5: passes take 3-4, then 2-3, then 1-2, for a total of
		// 4+2+1=7.
		while (cresceu) {
			cresceu = false;
			for (Aresta aresta : arestas) {
				boolean partidaNaArvore = naArvore.contains(aresta.getPartida().getID());
				if (partidaNaArvore != naArvore.contains(aresta.getDestino().getID())) {
					Vertice novo = partidaNaArvore ? aresta.getDestino() : aresta.getPartida();
					naArvore.add(novo.getID());
					this.explorados.add(aresta.getCopia(cor));
					this.explorados.add(novo.getCopia(cor));
					total += Double.parseDouble(aresta.getValor());
					cresceu = true;
					break;
				}
			}
		}

		// The message is queued last, so Next shows the total only after every tree step.
		this.explorados.add(new Mensagem("AGM de Prim", "Peso total da \u00e1rvore: " + formata(total)));
		avisaNext();
	}

	@Override
	public void algoritmoAGMKruskal() {
		limparBufferCores();
		// No start vertex is needed: the loop covers all edges, giving a spanning forest when the
		// graph has several components.
		if (!valoresNumericos())
			return;

		String cor = corEscolhida();
		List<Aresta> arestas = new ArrayList<>(this.grafo.getArestasGraficas().values());
		arestas.sort(this.comparadorItens);
		// cada vertice aponta para outro do mesmo componente; a raiz nao tem entrada
		Map<String, String> componente = new HashMap<>();
		double total = 0;

		for (Aresta aresta : arestas) {
			// Equal roots mean both ends are already in one component, so the edge would close a
			// cycle and is skipped.
			String raizPartida = raiz(componente, aresta.getPartida().getID());
			String raizDestino = raiz(componente, aresta.getDestino().getID());
			if (!raizPartida.equals(raizDestino)) {
				// Linking one root under the other merges the two components; with no ranking or
				// path compression a root chain can grow as long as the vertex count. Test trace:
				// 1-2 links v1 to v2, 2-3 links v2 to v3, 3-1 finds v3 on both sides and is
				// skipped, 3-4 links v3 to v4, 4-1 is skipped; total 1+2+4=7.
				componente.put(raizPartida, raizDestino);
				this.explorados.add(aresta.getCopia(cor));
				// Each endpoint is queued only the first time an accepted edge touches it, giving
				// the edge, then its new ends, as the Kruskal test expects.
				for (Vertice extremo : new Vertice[] { aresta.getPartida(), aresta.getDestino() })
					if (!this.explorados.contains(extremo))
						this.explorados.add(extremo.getCopia(cor));
				total += Double.parseDouble(aresta.getValor());
			}
		}

		this.explorados.add(new Mensagem("AGM de Kruskal", "Peso total da \u00e1rvore: " + formata(total)));
		avisaNext();
	}

	private String raiz(Map<String, String> componente, String verticeID) {
		// Follows links until an ID with no entry, which is the root; an ID never linked is its
		// own root.
		while (componente.containsKey(verticeID))
			verticeID = componente.get(verticeID);
		return verticeID;
	}

	@Override
	public void algoritmoBuscaProfundidade() {
		limparBufferCores();
		Vertice inicio = verticeInicial();
		if (inicio == null)
			return;

		String cor = corEscolhida();
		// LinkedHashSet keeps insertion order, which becomes the visit order printed in the final
		// message.
		Set<String> visitados = new LinkedHashSet<>();
		visitados.add(inicio.getID());
		this.explorados.add(inicio.getCopia(cor));
		visitaProfundidade(inicio.getID(), visitados, cor);

		this.explorados.add(new Mensagem("Busca em Profundidade", "Ordem de visita: " + rotulos(visitados)));
		avisaNext();
	}

	/**
	 * Recursive depth-first step: add() returns false for an ID already visited, so testing and
	 * marking happen together. The tests show getArestasAdjacentes following direction in a
	 * directed graph, so 5->1 is never taken from v1. Recursion depth grows with the longest path
	 * explored, up to the vertex count.
	 */
	private void visitaProfundidade(String verticeID, Set<String> visitados, String cor) {
		for (Aresta aresta : this.grafo.getArestasAdjacentes(verticeID)) {
			Vertice vizinho = outroExtremo(aresta, verticeID);
			if (visitados.add(vizinho.getID())) {
				this.explorados.add(aresta.getCopia(cor));
				this.explorados.add(vizinho.getCopia(cor));
				visitaProfundidade(vizinho.getID(), visitados, cor);
			}
		}
	}

	@Override
	public void algoritmoBuscaLargura() {
		limparBufferCores();
		Vertice inicio = verticeInicial();
		if (inicio == null)
			return;

		String cor = corEscolhida();
		Set<String> visitados = new LinkedHashSet<>();
		// IDs waiting to have their edges scanned; a vertex is marked visited when enqueued, so it
		// never enters the queue twice.
		Queue<String> fila = new ArrayDeque<>();
		visitados.add(inicio.getID());
		fila.add(inicio.getID());
		this.explorados.add(inicio.getCopia(cor));

		while (!fila.isEmpty()) {
			String verticeID = fila.poll();
			// Undirected test trace from v1 with edges 1-2, 1-3, 2-4, 5-1: v1 yields v2, v3 and
			// v5, then v2 yields v4, giving order 1, 2, 3, 5, 4.
			for (Aresta aresta : this.grafo.getArestasAdjacentes(verticeID)) {
				Vertice vizinho = outroExtremo(aresta, verticeID);
				if (visitados.add(vizinho.getID())) {
					this.explorados.add(aresta.getCopia(cor));
					this.explorados.add(vizinho.getCopia(cor));
					fila.add(vizinho.getID());
				}
			}
		}

		this.explorados.add(new Mensagem("Busca em Largura", "Ordem de visita: " + rotulos(visitados)));
		avisaNext();
	}

	private String rotulos(Set<String> verticesID) {
		// Turns IDs into vertex labels in the order of the set, so the message lists labels in
		// visiting order.
		List<String> rotulos = new ArrayList<>();
		for (String verticeID : verticesID)
			rotulos.add(this.grafo.getMapaVertices().get(verticeID).getValor());
		return String.join(", ", rotulos);
	}

	@Override
	public void algoritmoDijkstra() {
		limparBufferCores();
		Vertice inicio = verticeInicial();
		if (inicio == null || !valoresNumericos())
			return;

		String cor = corEscolhida();
		// Tentative distances of discovered vertices only; a vertex never reached has no entry and
		// is reported as unreachable.
		Map<String, Double> distancias = new HashMap<>();
		// The edge that gave each vertex its current best distance; it is painted when that vertex
		// closes, so the queue draws the shortest-path tree.
		Map<String, Aresta> chegada = new HashMap<>();
		Set<String> fechados = new LinkedHashSet<>();
		distancias.put(inicio.getID(), 0.0);

		while (true) {
			// o vertice aberto mais proximo tem a distancia definitiva
			String atual = null;
			// A linear scan over open entries picks the minimum, costing one pass per closed
			// vertex; undiscovered vertices are absent from the map and are never chosen, and ties
			// go to the first entry in HashMap order.
			for (Map.Entry<String, Double> distancia : distancias.entrySet())
				if (!fechados.contains(distancia.getKey()) && (atual == null || distancia.getValue() < distancias.get(atual)))
					atual = distancia.getKey();
			// No open vertex left means every reachable vertex has been closed.
			if (atual == null)
				break;

			fechados.add(atual);
			if (chegada.containsKey(atual))
				this.explorados.add(chegada.get(atual).getCopia(cor));
			this.explorados.add(this.grafo.getMapaVertices().get(atual).getCopia(cor));

			// Relaxation skips closed neighbours and only ever lowers a distance. Test trace with
			// 1->2:4, 1->3:1, 3->2:2, 2->4:5: closing v1 sets v2=4 and v3=1, closing v3 lowers v2
			// to 3 through 3->2, closing v2 sets v4=8.
			for (Aresta aresta : this.grafo.getArestasAdjacentes(atual)) {
				String vizinho = outroExtremo(aresta, atual).getID();
				double nova = distancias.get(atual) + Double.parseDouble(aresta.getValor());
				if (!fechados.contains(vizinho) && (!distancias.containsKey(vizinho) || nova < distancias.get(vizinho))) {
					distancias.put(vizinho, nova);
					chegada.put(vizinho, aresta);
				}
			}
		}

		StringBuilder resultado = new StringBuilder("Dist\u00e2ncias a partir de " + inicio.getValor() + ":");
		// Lists every vertex in getMapaVertices order, reachable or not, with whole distances
		// printed by formata.
		for (Vertice vertice : this.grafo.getMapaVertices().values())
			resultado.append("\n").append(vertice.getValor()).append(": ")
					.append(distancias.containsKey(vertice.getID()) ? formata(distancias.get(vertice.getID())) : "inalcan\u00e7\u00e1vel");

		this.explorados.add(new Mensagem("Dijkstra", resultado.toString()));
		avisaNext();
	}

	/**
	 * These accessors give Controladora the widgets this class builds; the tests also reach the
	 * controls through them.
	 */
	@Override
	protected JRadioButton getJRadioButton1() {
		return jRadioButton1;
	}

	@Override
	protected JRadioButton getJRadioButton2() {
		return jRadioButton2;
	}

	@Override
	protected JPanel getJPanelFundo() {
		return jPanelFundo;
	}

	@Override
	protected JCheckBox getJCheckBox2() {
		return jCheckBox2;
	}

	@Override
	protected JTabbedPane getJTabbedPane1() {
		return jTabbedPane1;
	}
}
