package console;

import javax.swing.JOptionPane;

/**
 * Stand-in for the outside dialog helper console.JPrompt, which no registry serves: only the
 * members that etag calls, handed on to JOptionPane.
 */
public class JPrompt {

   public static void printPane(String titulo, String mensagem) {
      JOptionPane.showMessageDialog(null, mensagem, titulo, JOptionPane.INFORMATION_MESSAGE);
   }

   /**
    * @return JOptionPane.YES_OPTION, NO_OPTION or CANCEL_OPTION (closing the dialog cancels)
    */
   public static int printConf(String titulo, String mensagem) {
      int resposta = JOptionPane.showConfirmDialog(null, mensagem, titulo, JOptionPane.YES_NO_CANCEL_OPTION);
      return resposta == JOptionPane.CLOSED_OPTION ? JOptionPane.CANCEL_OPTION : resposta;
   }

   /**
    * @return the text typed, or valorInicial when the dialog is cancelled
    */
   public static String readStringPane(String mensagem, String titulo, String valorInicial) {
      Object valor = JOptionPane.showInputDialog(null, mensagem, titulo, JOptionPane.QUESTION_MESSAGE, null, null, valorInicial);
      return valor == null ? valorInicial : valor.toString();
   }
}
