/*
 * Renders an img tag for the icon named by the imagem attribute. getStringToPrint first checks,
 * through the servlet context's real path, whether a file called imagem exists under baseDirectory
 * + "imgs/". If it does, that file name is used directly; otherwise imagem is read as the name of
 * an Images constant, and that constant's file name is used. The alt, title and id attributes are
 * written only when they were set.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import java.io.File;

import javax.servlet.jsp.JspException;

public class Icon extends BaseTag {
	private static final long serialVersionUID = 1L;

	/**
	 * Maps constant names to file names under imgs/; the lookup uses the constant name, so
	 * imagem="DELETE" resolves to icn_delete.gif and imagem="SENHA" to icn_key.gif.
	 */
	public enum Images {
		AJAX_BAR {
			@Override
			public String getPath() {
				return "ajax-loader_bar.gif";
			}
		},

		ADD {
			@Override
			public String getPath() {
				return "add.png";
			}
		},

		VALID {
			@Override
			public String getPath() {
				return "valid.png";
			}
		},

		INVALID {
			@Override
			public String getPath() {
				return "invalid.png";
			}
		},

		WINDOW_FULLSCREEN {
			@Override
			public String getPath() {
				return "window_fullscreen.png";
			}
		},

		WINDOW_NOFULLSCREEN {
			@Override
			public String getPath() {
				return "window_nofullscreen.png";
			}
		},

		DELETE {
			@Override
			public String getPath() {
				return "icn_delete.gif";
			}
		},

		DELETE_DISABLED {
			@Override
			public String getPath() {
				return "icn_delete_disabled.gif";
			}
		},

		PRINT {
			@Override
			public String getPath() {
				return "icn_print.gif";
			}
		},

		ANEXO {
			@Override
			public String getPath() {
				return "anexo.png";
			}
		},

		ARROW {
			@Override
			public String getPath() {
				return "arrow.png";
			}
		},

		CANCEL {
			@Override
			public String getPath() {
				return "cancel.png";
			}
		},

		CURRICULO {
			@Override
			public String getPath() {
				return "curriculo.gif";
			}
		},
		DISCIPLINA {
			@Override
			public String getPath() {
				return "disciplina.gif";
			}
		},
		DOWNLOAD {
			@Override
			public String getPath() {
				return "download.png";
			}
		},

		EXCEL {
			@Override
			public String getPath() {
				return "icn_excel.png";
			}
		},

		LISTAR {
			@Override
			public String getPath() {
				return "listar.png";
			}
		},

		PDF {
			@Override
			public String getPath() {
				return "pdf.png";
			}
		},

		SALVAR {
			@Override
			public String getPath() {
				return "salvar.png";
			}
		},

		UPLOAD {
			@Override
			public String getPath() {
				return "upload.png";
			}
		},

		USER {
			@Override
			public String getPath() {
				return "user.png";
			}
		},

		USERS {
			@Override
			public String getPath() {
				return "users.png";
			}
		},

		VISUALIZAR {
			@Override
			public String getPath() {
				return "visualizar.png";
			}
		},

		HELP {
			@Override
			public String getPath() {
				return "help.png";
			}
		},

		INFO {
			@Override
			public String getPath() {
				return "info.png";
			}
		},

		STAR {
			@Override
			public String getPath() {
				return "star.png";
			}
		},

		SEARCH {
			@Override
			public String getPath() {
				return "icn_search.gif";
			}
		},

		LIMPAR {
			@Override
			public String getPath() {
				return "limpar.gif";
			}
		},

		ALTERAR_STATUS {
			@Override
			public String getPath() {
				return "alterar_status.png";
			}
		},
		DICA {
			@Override
			public String getPath() {
				return "dica.png";
			}
		},
		
		NOTAS {
			@Override
			public String getPath() {
				return "notas.png";
			}
		},
		
		DIARIO_CLASSE {
			@Override
			public String getPath() {
				return "diario_classe.png";
			}
		},

		PLANO_ENSINO {
			@Override
			public String getPath() {
				return "plano_ensino.png";
			}
		},

		SENHA {
			@Override
			public String getPath() {
				return "icn_key.gif";
			}
		},
		
		BOLETO {
			@Override
			public String getPath() {
				return "boleto.png";
			}
		},
		
		COMPROVANTE {
			@Override
			public String getPath() {
				return "comprovante.png";
			}
		}
		;

		/**
		 * Abstract, so every constant must give its own file name; adding an icon means adding a
		 * constant with a getPath body.
		 */
		public abstract String getPath();
	}

	/**
	 * Atributo referente a imagem que deve ser mostrada.
	 */
	private String imagem;
	/**
	 * alt, title and id default to null, and a null field leaves the matching HTML attribute out.
	 */
	private String alt;
	private String id;
	private String title;

	public void setImagem(String imagem) {
		this.imagem = imagem;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Overrides the inherited setter and keeps the value in this class's own field, which
	 * getStringToPrint writes out.
	 */
	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getStringToPrint() throws JspException {
		StringBuilder sb = new StringBuilder();

		sb.append("<img border=\"0\" ");

		// For imagem="logo.png" this asks the servlet context for the file-system path of
		// baseDirectory + "imgs/logo.png".
		String path = req.getSession().getServletContext().getRealPath(baseDirectory + "imgs/" + imagem);

		// Para sempre usar a imagem enviada pelo usuário (dessa forma, todos os icones de todas as telas podem ser customizdos)
		if (new File(path).exists()) {
			sb.append("src=\"").append(basePath).append(baseDirectory).append("imgs/").append(imagem).append("\" ");
			
			// Tente achar a imagem nas imagens do DORRORIO-Padrão
		} else {
			// Images.valueOf needs the exact, case-sensitive constant name: "add" or an unknown
			// name throws IllegalArgumentException, and a null imagem throws NullPointerException.
			// For example, "PDF" with no file named PDF under imgs/ gives src=basePath +
			// baseDirectory + "imgs/pdf.png".
			Images enumImagem = Images.valueOf(imagem);
			sb.append("src=\"").append(basePath).append(baseDirectory).append("imgs/").append(enumImagem.getPath()).append("\" ");
		}

		// Each optional attribute is written with a trailing space, so the next attribute or the
		// closing "/>" stays separated.
		if (alt != null) {
			sb.append("alt=\"").append(alt).append("\" ");
		}

		if (title != null) {
			sb.append("title=\"").append(title).append("\" ");
		}

		if (id != null) {
			sb.append("id=\"").append(id).append("\" ");
		}

		// A finished tag looks like <img border="0" src=".../imgs/pdf.png" alt="PDF" />.
		return sb.append("/>").toString();
	}
}
