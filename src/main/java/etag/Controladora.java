package etag;

import com.googlecode.jcsv.CSVStrategy;
import com.googlecode.jcsv.reader.CSVReader;
import com.googlecode.jcsv.reader.internal.CSVReaderBuilder;
import com.googlecode.jcsv.reader.internal.DefaultCSVEntryParser;
import com.mxgraph.model.mxCell;
import com.mxgraph.swing.mxGraphComponent;

import console.JPrompt;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Base frame that holds the graph, the file state and the step-by-step painting, while subclasses
 * supply the widgets and the algorithms.
 */
public abstract class Controladora extends JFrame {

	protected Grafo grafo;													// instancia do grafo inserido no sistema

	private Integer proximoVertice;										// verifica qual o proximo vertice a ser adicionado
	private ArrayList<Integer> listaProxVertice;
	/**
	 * This is static, so the step index is shared by every instance, and limparBufferCores puts it
	 * back to 0.
	 */
	private static int proximoPasso = 0;										// verifica o proximo passo na animacao AV
	/**
	 * Every edit sets this to false, and it is checked before close, new, open and import.
	 */
	private boolean alteracoesSalvas = true;
	/**
	 * alteraEstadoCheckBox does nothing while this is true, and the constructor clears it once the
	 * mouse listeners are attached.
	 */
	private boolean inicializacao = true;									// indica que o sistema acabou de ser inicializado
	private boolean primeiroArquivo = true;								// indica se este eh o primeiro arquivo salvo
	private String caminhoArquivo;												// o caminho para o ultimo arquivo salvo ou aberto
	private final JFileChooser janelaArquivo;								// utilizado para salvar ou abrir um arquivo
	protected ComparadorItens comparadorItens;

	protected static final String SEL_TUDO = "Selecionar tudo";
	protected static final String ADD_VERTICE = "Adicionar v\u00e9rtice";
	protected static final String ADD_ARESTA = "Adicionar aresta";
	protected static final String DEL_ITEM = "Deletar item";
	private boolean cursorDentroAreaVisualizacao = false;				// indica que o mouse esta dentro da area de visualizacao
	private int cursorX, cursorY;											// armazena a posicao atual do cursor na area de visualizacao

	// area de visualizacao do grafo
	protected mxGraphComponent grafoComponente = null;
	/**
	 * These are the ordered steps of the current animation, and an entry whose item is null shows
	 * a message instead of painting.
	 */
	protected List<Item> explorados;										// lista de vertices e arestas que ja foram explorados
	/**
	 * These are the items painted so far, kept so limparBufferCores can give them back their
	 * default style.
	 */
	protected List<Item> jaColoridos;									// lista de vertices e arestas que ja foram coloridos

	public Controladora() {
		this.listaProxVertice = new ArrayList<>();
		this.comparadorItens = new ComparadorItens(true);
		this.explorados = new ArrayList<>();
		this.jaColoridos = new ArrayList<>();
		
		this.grafo = new Grafo();
		this.grafo.createGraph();
		// This is minimal file content with empty V and A sections, which fromDiagrama parses to
		// start from an empty graph.
		this.grafo.conteudoArquivo = "D: Sim\nV:\nA:";
		this.grafo.fromDiagrama();
		this.grafoComponente = this.grafo.getGrafoComponente();
		// The next vertex number is the vertex count plus one, so with no vertices it is 1 and the
		// first id is v1.
		this.proximoVertice = this.grafo.getMapaVertices().keySet().size() + 1;
		this.grafo.showGraph();

		// inicializa o file chooser
		this.janelaArquivo = this.inicializadorJanelaArquivo();

		// atribui um listener para o movimento do mouse na area de visualizacao
		this.grafoComponente.getGraphControl().addMouseMotionListener(new MouseMotionAdapter() {
			// The last cursor position is kept so AcaoAddVertice can place a vertex where the
			// mouse is.
			@Override
			public void mouseMoved(MouseEvent evt) {
				cursorX = evt.getX();
				cursorY = evt.getY();
			}
		});

		// atribui um listener aos cliques do mouse na area de visualizacao
		this.grafoComponente.getGraphControl().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// A click adds a vertex only while the first radio button is selected.
				if (getJRadioButton1().isSelected()) {
					adicionaVertice(evt.getX(), evt.getY());
				}
			}

			@Override
			public void mouseReleased(MouseEvent evt) {
				// This runs on release, so the cell under the mouse is already the selection, and
				// only that single cell is removed here.
				if (getJRadioButton2().isSelected()) {
					Object item = grafo.getParteGrafica().getSelectionCell();
					if (item != null) {
						grafo.removeItemGrafico(((mxCell) item).getId(), item);
						alteracoesSalvas = false;
					}
				}
			}

			@Override
			public void mouseEntered(MouseEvent evt) {
				cursorDentroAreaVisualizacao = true;
			}

			@Override
			public void mouseExited(MouseEvent evt) {
				cursorDentroAreaVisualizacao = false;
			}
		});

		this.inicializacao = false;

		// ao fechar o programa, confirma se o usuario deseja salvar o diagrama atualmente aberto
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// JFrame reads the default close operation after the listeners run, so the choice
				// made here applies to this same close.
				if (!alteracoesSalvas) {
					int resposta = JPrompt.printConf("Controle de Dados", "Deseja salvar os dados do grafo?");

					if (resposta == JOptionPane.YES_OPTION) {
						// A cancelled or failed save keeps the window open.
						salvarGrafo(true);
						setDefaultCloseOperation(alteracoesSalvas ? EXIT_ON_CLOSE : DO_NOTHING_ON_CLOSE);
					} else if (resposta == JOptionPane.NO_OPTION)
						setDefaultCloseOperation(EXIT_ON_CLOSE);
					else
						setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				} else
					setDefaultCloseOperation(EXIT_ON_CLOSE);
			}
		});
		
	}

	/**
	 * Imprime uma mensagem perguntando se o usuario deseja salvar o grafo antes de fechar o programa
	 */
	protected void verificacaoFinalizacaoPrograma() {		
		// Any answer other than yes or no, or a cancelled or failed save, returns without exiting.
		if (!this.alteracoesSalvas) {
			int resposta = JPrompt.printConf("Controle de Dados", "Deseja salvar os dados do grafo?");

			if (resposta == JOptionPane.YES_OPTION) {
				salvarGrafo(true);
				if (this.alteracoesSalvas)
					System.exit(0);
			} else if (resposta == JOptionPane.NO_OPTION)
				System.exit(0);
		} else
			System.exit(0);
	}

	/**
	 * Adiciona um vertice na area do grafo
	 */
	protected void adicionaVertice(int posX, int posY) {
		// The counter goes up while the id it would produce, for example v3, is found among
		// the existing ids.
		while (this.grafo.getMapaVertices().containsKey("v" + this.proximoVertice.toString()))
			this.proximoVertice++;
		// The id is "v" plus the number and the label is the bare number, for example id v4 with
		// label 4.
		this.grafo.addVerticeGrafico("v" + this.proximoVertice, this.proximoVertice.toString(), posX, posY);
		this.proximoVertice++;

		this.alteracoesSalvas = false;
	}

	/**
	 * Adiciona uma aresta entre os dois vertices selecionados na area do grafo
	 */
	protected void adicionaAresta() {
		// Selection order sets the direction: the first selected cell is the source and the second
		// is the target.
		Object[] itensSelecionados = this.grafo.getParteGrafica().getSelectionCells();
		if (itensSelecionados.length == 0)
			JPrompt.printPane("Sele\u00e7\u00e3o Inv\u00e1lida", "Nenhum v\u00e9rtice foi selecionado...");
		else if (this.grafo.contemAresta(itensSelecionados))
			JPrompt.printPane("Sele\u00e7\u00e3o Inv\u00e1lida", "Para adicionar aresta, selecione apenas v\u00e9rtices!");
		else if (itensSelecionados.length == 1) {
			String partida = this.grafo.getComponente(itensSelecionados[0]);
			// Edge keys have the form source/target, for example v1/v1 for a loop.
			if (this.grafo.contemAresta(partida + "/" + partida))
				JPrompt.printPane("Sele\u00e7\u00e3o Inv\u00e1lida", "J\u00e1 existe aresta de " + partida + " para " + partida + "!");
			else {
				String valor = JPrompt.readStringPane("Informe um valor para a aresta", "Valor da Aresta", "?");
				this.grafo.addArestaGrafica(partida, partida, valor);

				this.alteracoesSalvas = false;
			}
		} else if (itensSelecionados.length == 2) {
			String partida = this.grafo.getComponente(itensSelecionados[0]);
			String destino = this.grafo.getComponente(itensSelecionados[1]);
			if (this.grafo.contemAresta(partida + "/" + destino))
				JPrompt.printPane("Sele\u00e7\u00e3o Inv\u00e1lida", "J\u00e1 existe aresta de " + partida + " para " + destino + "!");
			else {
				String valor = JPrompt.readStringPane("Informe um valor para a aresta", "Valor da Aresta", "?");
				this.grafo.addArestaGrafica(partida, destino, valor);

				this.alteracoesSalvas = false;
			}
		} else
			JPrompt.printPane("Sele\u00e7\u00e3o Inv\u00e1lida", "Para adicionar aresta, selecione dois v\u00e9rtices!");
	}

	/**
	 * Altera o estado do grafo para direcionado ou nao direcionado
	 */
	protected void alteraEstadoCheckBox() {
		if (!inicializacao) {
			// Painting is cleared before the redraw, and the mapped edges are rebuilt from the
			// diagram afterwards so they carry the new direction.
			limparBufferCores();
			this.grafo.setDirecionado(this.getJCheckBox2().isSelected());
			this.grafo.atualizaVertices();
			this.grafo.atualizaArestas();
			this.grafo.redrawGraph();
			this.grafo.limpaArestasMapeadas();
			this.grafo.fromDiagrama();
			this.alteracoesSalvas = false;
		}
	}

	/**
	 * Processa a animcao passo-a-passo do algoritmo
	 */
	protected void processaFuncionalidadeNext() {
		// Verifica se algum algoritmo ja foi processado
		try {
			// explorados stays empty until an animation or algorithm method fills it.
			if (this.explorados.isEmpty())
				JPrompt.printPane("Colora\u00e7\u00e3o de Grafos", "Nenhum algoritmo foi processado!");
			else {
				// Each call advances one step, and past the last step it offers to clear, where a
				// yes resets both the styles and the step index.
				if (proximoPasso < this.explorados.size()) {
					Item item = this.explorados.get(proximoPasso);

					// An entry with no graphic item is a message step, whose two strings are the
					// dialog title and text.
					if (item.getItem() != null) {
						this.grafo.getModelo().setStyle(item.getItem(), item.getEstiloRealce());
						this.jaColoridos.add(item);
					} else
						JPrompt.printPane(item.getMensagem()[0], item.getMensagem()[1]);

					proximoPasso++;
				} else {
					int resposta = JPrompt.printConf("Processamento Terminado", "Deseja limpar o diagrama do grafo?");

					if (resposta == JOptionPane.YES_OPTION)
						this.limparBufferCores();
				}
			}
		} catch (Exception ex) {
			JPrompt.printPane("Erro de Colora\u00e7\u00e3o", "Ocorreu erro ao processar um grafo!");
		}
	}

	/**
	 * Exibe uma mensagem com os nomes dos professores autores do e-TAG
	 */
	protected void exibeSobreProfessores() {
		String nomes = "Ana Souza Lima\n" + "Carlos Mendes Rocha\n\n" + "Institui\u00e7\u00e3o: Centro Universit\u00e1rio de Belo Horizonte (UniBH)\n"
				+ "Disciplina: Teoria dos Grafos";

		JPrompt.printPane("Professores Autores do e-TAG", nomes);
	}

	/**
	 * Exibe uma mensagem com descricao sobre o e-TAG
	 */
	protected void exibeSobreETag() {
		JPrompt.printPane("Projeto e-TAG", "Ferramenta e-TAG:\n\n" + "Ensino de Teoria Aplicada em Grafos\n\n" + "Vers\u00e3o 2.0");
	}

	/**
	 * Algoritmo de PRIM.
	 */
	public abstract void algoritmoAGMPrim();

	/**
	 * Algoritmo de Kruskal
	 */
	public abstract void algoritmoAGMKruskal();

	/**
	 * Algoritmo de Busca em Profundidade
	 */
	public abstract void algoritmoBuscaProfundidade();

	/**
	 * Algoritmo de Busca em Largura
	 */
	public abstract void algoritmoBuscaLargura();

	/**
	 * Algoritmo de Dijkstra
	 */
	public abstract void algoritmoDijkstra();

	/**
	 * Radio button 1 turns on adding vertices by click, radio button 2 turns on deleting on mouse
	 * release, check box 2 mirrors the directed flag, and tab 0 shows the file name.
	 */
	protected abstract JRadioButton getJRadioButton1();

	protected abstract JRadioButton getJRadioButton2();

	protected abstract JPanel getJPanelFundo();

	protected abstract JCheckBox getJCheckBox2();

	protected abstract JTabbedPane getJTabbedPane1();

	/**
	 * Realiza uma animacao com a colorizacao dos vertices (passo-a-passo)
	 */
	public void animacaoColorirVertices() {
		// The steps are the vertices in the map's iteration order, and nothing is painted until
		// Next is clicked.
		limparBufferCores();
		this.explorados.addAll(this.grafo.getMapaVertices().values());
			
		JPrompt.printPane("Colora\u00e7\u00e3o de Grafos", "Para ver a anima\u00e7\u00e3o passo-a-passo, clique em Next!");
	}

	/**
	 * Realiza uma animacao com a colorizacao dos vertices
	 */
	public void animacaoColorirVertices(int delay) {
		// java.util.Timer runs each step on its own thread, starting after 1000 ms and then every
		// delay ms, and the delay must be positive or scheduling throws.
		limparBufferCores();
		this.explorados.addAll(this.grafo.getMapaVertices().values());
		
		int tempoInicio = 1 * 1000;

		Timer timer = new Timer();

		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				processaFuncionalidadeNext();
				
				// After the last step one more call brings up the end dialog and the timer stops.
				// For example, with 3 items and a delay of 500, steps run at 1000, 1500 and 2000
				// ms, and the dialog follows the third. With no items, the "no algorithm" message
				// is shown twice before the timer stops.
				if (proximoPasso >= explorados.size()) {
					processaFuncionalidadeNext();
					timer.cancel();
				}
			}
		}, tempoInicio, delay);
	}

	/**
	 * Realiza uma animacao com a colorizacao das arestas (passo-a-passo)
	 */
	public void animacaoColorirArestas() {
		limparBufferCores();
		// The steps are the edges in the map's iteration order.
		this.explorados.addAll(this.grafo.getArestasGraficas().values());
				
		JPrompt.printPane("Colora\u00e7\u00e3o de Grafos", "Para ver a anima\u00e7\u00e3o passo-a-passo, clique em Next!");
	}

	/**
	 * Realiza uma animacao com a colorizacao das arestas
	 */
	public void animacaoColorirArestas(int delay) {
		limparBufferCores();
		this.explorados.addAll(this.grafo.getArestasGraficas().values());
		
		int tempoInicio = 1 * 1000;

		Timer timer = new Timer();

		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				processaFuncionalidadeNext();
				
				if (proximoPasso >= explorados.size()) {
					processaFuncionalidadeNext();
					timer.cancel();
				}
			}
		}, tempoInicio, delay);
	}

	/**
	 * Realiza uma animacao com a colorizacao dos vertices e arestas (passo-a-passo)
	 */
	public void animacaoColorirVerticesArestas() {
		limparBufferCores();

		// adiciona na lista de elementos a serem pintados, para cada aresta, o vertice de
		// origem, a propria aresta e o vertice de destino
		for (Aresta aresta : this.grafo.getArestasGraficas().values()) {
			// Each endpoint is wrapped in a new Aresta around the source or target cell and added
			// only when contains finds no equal entry. When wrappers of the same cell compare
			// equal, edges v1/v2 then v2/v3 give the order v1, v1/v2, v2, v2/v3, v3.
			if (!this.explorados.contains(new Aresta(aresta.getItem().getSource(), aresta.getDirecionado())))
				this.explorados.add(new Aresta(aresta.getItem().getSource(), aresta.getDirecionado()));

			this.explorados.add(aresta);

			if (!this.explorados.contains(new Aresta(aresta.getItem().getTarget(), aresta.getDirecionado())))
				this.explorados.add(new Aresta(aresta.getItem().getTarget(), aresta.getDirecionado()));
		}

		// adiciona vertices restantes que nao possuem aresta
		for (Vertice vertice : this.grafo.getMapaVertices().values())
			if (!this.explorados.contains(vertice))
				this.explorados.add(vertice);
				
		JPrompt.printPane("Colora\u00e7\u00e3o de Grafos", "Para ver a anima\u00e7\u00e3o passo-a-passo, clique em Next!");
	}

	/**
	 * Realiza uma animacao com a colorizacao dos vertices e arestas
	 */
	public void animacaoColorirVerticesArestas(int delay) {
		limparBufferCores();

		// adiciona na lista de elementos a serem pintados, para cada aresta, o vertice de
		// origem, a propria aresta e o vertice de destino
		for (Aresta aresta : this.grafo.getArestasGraficas().values()) {
			if (!this.explorados.contains(new Aresta(aresta.getItem().getSource(), aresta.getDirecionado())))
				this.explorados.add(new Aresta(aresta.getItem().getSource(), aresta.getDirecionado()));

			this.explorados.add(aresta);

			if (!this.explorados.contains(new Aresta(aresta.getItem().getTarget(), aresta.getDirecionado())))
				this.explorados.add(new Aresta(aresta.getItem().getTarget(), aresta.getDirecionado()));
		}

		// adiciona vertices restantes que nao possuem aresta
		for (Vertice vertice : this.grafo.getMapaVertices().values())
			if (!this.explorados.contains(vertice))
				this.explorados.add(vertice);
				
		int tempoInicio = 1 * 1000;

		Timer timer = new Timer();

		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				processaFuncionalidadeNext();
				
				if (proximoPasso >= explorados.size()) {
					processaFuncionalidadeNext();
					timer.cancel();
				}
			}
		}, tempoInicio, delay);
	}

	/**
	 * Limpa o buffer e retorna os vertices e arestas para suas cores originais
	 */
	public void limparBufferCores() {
		// Every animation appends to explorados, so this must run before it is refilled.
		this.explorados.clear();

		// coloca as cores que estavam nos vertices e arestas coloridos, de volta ao original
		for (Item item : this.jaColoridos)
			this.grafo.getModelo().setStyle(item.getItem(), item.getEstiloPadrao());

		this.jaColoridos.clear();
		proximoPasso = 0;
	}

	/**
	 * This resets the painting and then refreshes vertex and edge data, and salvarDados relies on
	 * it before writing conteudoArquivo.
	 */
	public void atualizarDados() {
		limparBufferCores();
		this.grafo.atualizaVertices();
		this.grafo.atualizaArestas();
	}

	/**
	 * Inicializa o objeto de filtragem do JFileChooser
	 * @return objeto JFileChooser
	 */
	private JFileChooser inicializadorJanelaArquivo() {
		// Only .grf files are offered, because the accept-all filter is removed.
		FileNameExtensionFilter filtroGRF = new FileNameExtensionFilter("Arquivos de Grafo (*.grf)", "grf");
		JFileChooser janela = new JFileChooser();
		janela.setFileSelectionMode(JFileChooser.FILES_ONLY);
		janela.setFileFilter(filtroGRF);
		janela.setAcceptAllFileFilterUsed(false);
		return janela;
	}

	/**
	 * Troca o filtro extensao usado pelo JFileChooser
	 * @param filtro filtro de extensao do arquivo
	 * @param extensao string referente a extensao
	 */
	private void setFiltroJanelaArquivo(String filtro, String extensao) {
		// This replaces the current filter, and importarCSV switches it to CSV and back.
		FileNameExtensionFilter filtroExtensao = new FileNameExtensionFilter(filtro, extensao);
		this.janelaArquivo.setFileFilter(filtroExtensao);
	}

	/**
	 * Cria um novo grafo, limpando os dados anteriores
	 */
	protected void novoGrafo() {
		// verifica se deseja salvar o trabalho atual
		if (!this.alteracoesSalvas) {
			int resposta = JPrompt.printConf("Controle de Dados", "Deseja salvar os dados do grafo atual antes de criar um novo?");

			if (resposta == JOptionPane.YES_OPTION)
				salvarGrafo(false);
		}

		// The new, empty graph is written to the chosen file right away. ".grf" is appended when
		// missing, so "aula" becomes "aula.grf", and the check is case-sensitive.
		int resposta = this.janelaArquivo.showSaveDialog(null);
		if (resposta == JFileChooser.APPROVE_OPTION) {
			File arquivoComExtensao = this.janelaArquivo.getSelectedFile();

			// adiciona a extensao caso ela nao tenha sido informada
			if (!this.janelaArquivo.getSelectedFile().getAbsolutePath().endsWith(".grf"))
				arquivoComExtensao = new File(this.janelaArquivo.getSelectedFile() + ".grf");

			// limpa os vertices, arestas e grafo
			this.grafo.getModelo().clear();
			// Everything is cleared and the counter is set back to 1 before salvarDados writes the
			// file.
			this.grafo.getMapaVertices().clear();
			this.grafo.limpaArestasMapeadas();
			this.proximoVertice = 1;

			this.salvarDados(false, arquivoComExtensao.toString());
			this.getJTabbedPane1().setTitleAt(0, "\u00c1rea de Visualiza\u00e7\u00e3o - " + arquivoComExtensao.getName());
			this.caminhoArquivo = arquivoComExtensao.toString();
		}
	}

	/**
	 * Cria um novo arquivo contendo as definicoes do grafo atual
	 * @param imprimirMensagem se verdadeiro imprime mensagens de salvo com sucesso
	 * @param caminho caminho do arquivo a ser salvo
	 */
	protected void salvarDados(boolean imprimirMensagem, String caminho) {
		// Refreshing first makes conteudoArquivo follow the current diagram.
		this.atualizarDados();

		try (FileWriter arquivo = new FileWriter(caminho);) {
			arquivo.write(this.grafo.conteudoArquivo);
			arquivo.flush();
			arquivo.close();

			this.alteracoesSalvas = true;
			if (imprimirMensagem)
				JPrompt.printPane("Controle de Dados", "Os dados do grafo foram salvos com sucesso!");
		} catch (IOException ex) {
			JPrompt.printPane("Erro na Escrita de Arquivo", "Problema ao gravar no arquivo de grafo\n" + ex.getMessage());
		}
	}

	/**
	 * Salva o diagrama atual em arquivo, pedindo o caminho no primeiro salvamento
	 */
	protected void salvarGrafo(boolean imprimirMensagem) {
		// Only the first save asks for a path, and cancelling it or a failed write saves nothing
		// and leaves primeiroArquivo true.
		if (this.primeiroArquivo) {
			int resposta = this.janelaArquivo.showSaveDialog(null);
			if (resposta == JFileChooser.APPROVE_OPTION) {
				File arquivoComExtensao = this.janelaArquivo.getSelectedFile();

				// adiciona a extensao caso ela nao tenha sido informada
				if (!this.janelaArquivo.getSelectedFile().getAbsolutePath().endsWith(".grf"))
					arquivoComExtensao = new File(this.janelaArquivo.getSelectedFile() + ".grf");

				System.out.println(arquivoComExtensao.toString());
				this.salvarDados(imprimirMensagem, arquivoComExtensao.toString());
				this.getJTabbedPane1().setTitleAt(0, "\u00c1rea de Visualiza\u00e7\u00e3o - " + arquivoComExtensao.getName());
				this.primeiroArquivo = !this.alteracoesSalvas;
				this.caminhoArquivo = arquivoComExtensao.toString();
			}
		} else
			this.salvarDados(true, this.caminhoArquivo);
	}

	/**
	 * Carrega um novo grafo no sistema
	 */
	protected void carregarGrafo() {
		// verifica se deseja salvar o trabalho atual
		if (!this.alteracoesSalvas) {
			int resposta = JPrompt.printConf("Controle de Dados", "Deseja salvar os dados do grafo atual antes de abrir outro arquivo?");

			if (resposta == JOptionPane.YES_OPTION)
				this.salvarGrafo(false);
		}

		int resposta = this.janelaArquivo.showOpenDialog(null);
		if (resposta == JFileChooser.APPROVE_OPTION) {
			// atualiza o estado do arquivo
			this.primeiroArquivo = false;
			this.caminhoArquivo = this.janelaArquivo.getSelectedFile().toString();

			try {
				// The old diagram, vertex map and mapped edges are cleared before fromFile
				// rebuilds them.
				this.grafo.getModelo().clear();
				this.grafo.getMapaVertices().clear();
				this.grafo.limpaArestasMapeadas();
				this.grafoComponente = this.grafo.fromFile(this.caminhoArquivo);
			} catch (IOException ex) {
				JPrompt.printPane("Erro na Leitura de Arquivo", "Problema ao abrir o arquivo Grafo.txt\n" + ex.getMessage());
			} catch (ArestaErradaException ex) {
				JPrompt.printPane("Aresta Invalida", ex.getMessage());
			}

			// For example, 5 loaded vertices give 6, and adicionaVertice skips any id already
			// taken.
			this.proximoVertice = this.grafo.getMapaVertices().keySet().size() + 1;
			// The check box follows the direction read from the file.
			this.getJCheckBox2().setSelected(this.grafo.getDirecionado());
			File arquivoComExtensao = this.janelaArquivo.getSelectedFile();

			// adiciona a extensao caso ela nao tenha sido informada
			if (!this.janelaArquivo.getSelectedFile().getAbsolutePath().endsWith(".grf"))
				arquivoComExtensao = new File(this.janelaArquivo.getSelectedFile() + ".grf");

			this.getJTabbedPane1().setTitleAt(0, "\u00c1rea de Visualiza\u00e7\u00e3o - " + arquivoComExtensao.getName());
		}
	}
	
	/**
	 * Faz a leitura da matriz CSV
	 * @param caminho caminho do arquivo a ser aberto
	 * @return lista contendo as linhas e colunas
	 * @throws FileNotFoundException
	 * @throws IOException 
	 */
	private List<String[]> gerarMatrizDadosCSV(String caminho) throws FileNotFoundException, IOException {
           
                try (Reader reader = new FileReader(caminho)) {
                CSVReaderBuilder<String[]> csvBuilder = new CSVReaderBuilder<String[]>(reader)
                                                            .strategy(CSVStrategy.UK_DEFAULT)
                                                            .entryParser(new DefaultCSVEntryParser());
                CSVReader<String[]> csvReader = csvBuilder.build();
		// Row 0 is returned along with the others, and importarCSV skips it itself.
		return csvReader.readAll();
                }
	}

	/**
	 * Altera o estado atual para um novo grafo originado de um arquivo CSV
	 */
	protected void importarCSV() {
		// verifica se deseja salvar o trabalho atual
		if (!this.alteracoesSalvas) {
			int resposta = JPrompt.printConf("Controle de Dados", "Deseja salvar os dados do grafo atual antes de abrir outro arquivo?");

			if (resposta == JOptionPane.YES_OPTION)
				this.salvarGrafo(false);
		}

		// Import always produces an undirected graph.
		this.getJCheckBox2().setSelected(false);
		this.setFiltroJanelaArquivo("Arquivos CSV (*.csv)", "csv");

		int resposta = this.janelaArquivo.showOpenDialog(null);
		if (resposta == JFileChooser.APPROVE_OPTION) {
			this.grafo.getModelo().clear();
			this.grafo.getMapaVertices().clear();
			this.grafo.limpaArestasMapeadas();

			try {
				List<String[]> matrizContatos = gerarMatrizDadosCSV(this.janelaArquivo.getSelectedFile().toString());
				// Row 0 and column 0 hold names, so a matrix for n people has n+1 rows and
				// tamanhoMatriz is n.
				int tamanhoMatriz = matrizContatos.size() - 1;
				// Vertices are laid out on a grid of ceil(sqrt(n)) columns, 120 px apart from
				// (80,80). For example, n=10 gives 4 per row and rows at y 80, 200 and 320.
				double raiz = Math.sqrt(tamanhoMatriz);
				int cont = 1, x, y = 80;

				// adiciona todos os vertices com nomes referentes aos amigos
				for (int i = 1; i <= Math.ceil(raiz) && cont <= tamanhoMatriz; i++) {
					x = 80;

					for (int j = 1; j <= Math.ceil(raiz) && cont <= tamanhoMatriz; j++) {
						// Vertex v<k> gets the name in column 0 of row k as its label.
						this.grafo.addVerticeGrafico("v" + cont, matrizContatos.get(cont)[0], x, y);
						x += 80 + 40;
						cont++;
					}

					y += 80 + 40;
				}

				this.grafo.setDirecionado(false);

				// cria todas as arestas de acordo com os valores referentes as amizades contidos na
				// matriz da planilha CSV
				// uma aresta so e gerada se na matriz tiver o valor 1 e nao houver nenhuma
				// correspondencia no universo do grafo
				// desta forma, a matriz triangular inferior nao eh lida
				for (int linha = 1; linha <= tamanhoMatriz; linha++)
					for (int j = linha + 1; j <= tamanhoMatriz; j++)
						if (matrizContatos.get(linha)[j].equals("1") && !this.grafo.contemAresta("v" + j + "/" + "v" + linha))
							this.grafo.addArestaGrafica("v" + linha, "v" + j, "");
			} catch (IOException ex) {
				// A read failure is logged and shown, and the graph stays cleared and marked unsaved.
				Logger.getLogger(Controladora.class.getName()).log(Level.SEVERE, null, ex);
				JPrompt.printPane("Erro na Leitura de Arquivo", "Problema ao abrir o arquivo CSV\n" + ex.getMessage());
			}

			// o proximo salvamento pede um novo arquivo
			this.primeiroArquivo = true;
			this.alteracoesSalvas = false;
		}

		this.atualizarDados();

		// retorna para o modo normal de visualizacao de arquivos
		this.setFiltroJanelaArquivo("Arquivos de Grafo (*.grf)", "grf");
	}

	/**
	 * Seleciona todos os itens do diagrama
	 */
	protected class AcaoSelecionarTudo extends AbstractAction {

		public AcaoSelecionarTudo() {

		}

		@Override
		public void actionPerformed(ActionEvent e) {
                        grafo.getParteGrafica().selectAll();
		}
	}

	/**
	 * Adiciona novo vertice no diagrama do grafo
	 */
	protected class AcaoAddVertice extends AbstractAction {

		public AcaoAddVertice() {

		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// The shortcut works only while the mouse is over the graph, and it uses the last
			// tracked position.
			if (cursorDentroAreaVisualizacao) {
				adicionaVertice(cursorX, cursorY);
			}
		}
	}

	/**
	 * Adiciona nova aresta ao diagrama do grafo
	 */
	protected class AcaoAddAresta extends AbstractAction {

		public AcaoAddAresta() {

		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// This needs the mouse over the graph, just like adding a vertex.
			if (cursorDentroAreaVisualizacao) {
				adicionaAresta();
			}
		}
	}

	/**
	 * Remove o vertice ou aresta selecionado no diagrama do grafo
	 */
	protected class AcaoDeletarItem extends AbstractAction {

		public AcaoDeletarItem() {

		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object[] itens = grafo.getParteGrafica().getSelectionCells();
			
			// Every selected cell is cast to mxCell to get the id that removeItemGrafico takes.
			if (itens != null) {
				for (Object item : itens) {
					grafo.removeItemGrafico(((mxCell) item).getId(), item);
					alteracoesSalvas = false;
				}
			}
		}
	}
}
