/*
 * Each color constant overrides toString to return an English color name instead of its constant
 * name. Code that turns a constant into text, such as string concatenation or String.valueOf, gets
 * that word; name() and valueOf still use the Portuguese constant names.
 */
package etag;

/**
 * Contem as cores selecionaveis pelo usuario
 */
public enum Cores {

    /**
     * PRETO turns into "black" when used as text, while PRETO.name() stays "PRETO".
     */
    PRETO {
        @Override
        public String toString() { return "black";     }
    },
    AZUL {
        @Override
        public String toString() { return "blue";      }
    },
    CIANO {
        @Override
        public String toString() { return "cyan";      }
    },
    /**
     * The multiword constants (CINZA_ESCURO, CINZA_CLARO) turn into camelCase words with no
     * separator, "darkGray" and "lightGray".
     */
    CINZA_ESCURO {
        @Override
        public String toString() { return "darkGray";  }
    },
    CINZA {
        @Override
        public String toString() { return "gray";      }
    },
    VERDE {
        @Override
        public String toString() { return "green"; }
    },
    CINZA_CLARO {
        @Override
        public String toString() { return "lightGray"; }
    },
    MAGENTA {
        @Override
        public String toString() { return "magenta"; }
    },
    LARANJA {
        @Override
        public String toString() { return "orange"; }
    },
    ROSA {
        @Override
        public String toString() { return "pink"; }
    },
    VERMELHO {
        @Override
        public String toString() { return "red"; }
    },
    BRANCO {
        @Override
        public String toString() { return "white"; }
    },
    AMARELO {
        @Override
        public String toString() { return "yellow"; }
    }
}
