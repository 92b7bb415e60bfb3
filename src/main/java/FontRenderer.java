import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font renderer for JavaME apps.<BR>
 * <BR>
 * Characters are taken from a PNG image holding four rows of glyphs
 * (uppercase, lowercase, numbers and symbols), with the glyph widths and
 * optional settings read from a matching .dat file.
 */

public class FontRenderer {

	private static final int UPPER_CHARS=26;
	private static final int LOWER_CHARS=26;
	private static final int NUMBER_CHARS=17;
	private static final int SYMBOL_CHARS=26;


	private int[] upperCharWidths;	// character widths
	private int[] upperCharOffsets; // character offsets
	private int[] lowerCharWidths;
	private int[] lowerCharOffsets;
	private int[] numCharWidths;
	private int[] numCharOffsets;
	private int[] symbolCharWidths;
	private int[] symbolCharOffsets;

	private boolean useAdvancedImageProcessing=false;
	private Image[] upperCharImage;
	private Image[] lowerCharImage;
	private Image[] numCharImage;
	private Image[] symbolCharImage;

	private Image fontImage;
	private int fontHeight;
	private int spaceWidth=4;
	private int fontColour=0x000000;
	/**
	 * Pixels added after every glyph when drawing and measuring.
	 */
	private int fontSpacing=1;
	/**
	 * Gap in pixels between neighbouring glyphs in the PNG, used to compute the offsets.
	 */
	private int sourceCharacterSpacing=1;

	private int baseline=0;

	private int canvasY=0;
	/**
	 * Until setCanvasDimensions is called, glyphs are skipped only past x 1000 or on lines outside
	 * -fontHeight to 1000.
	 */
	private int canvasWidth=1000;
	private int canvasHeight=1000;

	private boolean debug=true;
	private boolean useOldAIP=false;


	public FontRenderer( String fontName ) {
		this( fontName, false );
	}


/**
 * Create a new font renderer using the specified font.
 * The .png and .dat extensions are appended to the name
 * automatically.
 *
 * @param fontName image name prefix
 * @param advancedImageProcessing flag if advanced image processing is to be enabled
 */

	public FontRenderer( String fontName, boolean advancedImageProcessing ) {
		this( fontName, advancedImageProcessing, 1 );
	}


	/**
	 * The padding is set before loadFont, which computes the glyph offsets from it.
	 */
	private FontRenderer( String fontName, boolean advancedImageProcessing, int paddingSize ) {
		sourceCharacterSpacing=paddingSize;

		String imageName=fontName+".png";
		// A leading '/' makes the lookup absolute from the classpath root rather than relative to
		// this class's package.
		if( !imageName.startsWith( "/" ) ) {
			imageName="/" + imageName;
		}

		String dataName=fontName+".dat";
		if( !dataName.startsWith( "/" ) ) {
			dataName="/" + dataName;
		}

		useAdvancedImageProcessing=advancedImageProcessing;
		if( debug ) {
			if( useAdvancedImageProcessing ) {
				System.out.println( "Using Advanced Image Processing" );
			} else {
				System.out.println( "Using standard image processing" );
			}
		}
		loadFont( imageName, dataName );
	}


	public FontRenderer( String fontName, Canvas canvas ) {
		this( fontName, false );
		// The canvas size is read once here; later size changes need setCanvasDimensions.
		setCanvasDimensions( 0, canvas.getWidth(), canvas.getHeight() );
	}


/**
 * Create a new font renderer that only paints strings inside
 * a canvas of the given size.
 *
 * @param fontName image prefix name
 * @param canvasWidth  canvas width
 * @param canvasHeight canvas height
 */
	public FontRenderer( String fontName, int canvasWidth, int canvasHeight ) {
		this( fontName, false );
		setCanvasDimensions( 0, canvasWidth, canvasHeight );
	}


/**
 * Create a new font renderer with the given spacing between
 * characters in the png image.
 *
 * @param fontName image prefix name
 * @param paddingSize the spacing between characters in the png image
 */
	public FontRenderer( String fontName, int paddingSize ) {
		this( fontName, false, paddingSize );
	}


	/**
	 * y is the top of the visible rows; lines lying wholly above canvasY or below canvasY + h are
	 * skipped.
	 */
	public void setCanvasDimensions( int y, int w, int h ) {
		canvasY=y;
		canvasWidth=w;
		canvasHeight=h;
	}


/**
 * Load font image and dat into the correct character positions.
 */
	private void loadFont( String imageName, String dataName ) {
		if( debug ) {
			System.out.println( "Loading font " + imageName + " ..." );
		}

		// Load the font image...
		try {
			fontImage=Image.createImage( imageName );
		} catch( Exception e ) {
			System.out.println( "Unable to load font resource: " + imageName );
			return;
		}
		// The image holds four glyph rows separated by one-pixel gaps, so its height is four font
		// heights plus three; a 59 pixel tall image gives a font height of 14.
		fontHeight=(fontImage.getHeight() - 3) >> 2; // divide by four
		// Defaults to the font height unless a $baseline setting overrides it.
		baseline=fontHeight;

		// Load the font metrics...
		String fontData=loadTextResource( dataName );
		// Lines are split on '\n' only; a line holding just '\r' is not blank here and would be
		// read as data, while trim removes a '\r' from width entries.
		Vector lines=splitString( "\n", fontData );

		// An unreadable or empty .dat also leaves every width array null.
		if( lines.size() == 0 ) {
			System.out.println( dataName + " contains no data or couldn't be opened (check filename case)" );
			return;
		}

		int x=0;
		String tempLine;

		// skip to first line with data
		tempLine=(String)lines.elementAt( x );
		// Blank lines, '#' comments and '$' settings are skipped before each of the four width
		// lines. Settings met up to the symbol line are applied before the offsets below are
		// computed, so png_character_spacing affects them. If the file runs out of lines first,
		// elementAt throws.
		while( tempLine.length() == 0 ||
			tempLine.startsWith( "#" ) ||
			tempLine.startsWith( "$" ) ) {

			if( tempLine.startsWith( "$" ) ) {
				// Found a configuration setting
				parseSetting( tempLine );
			}
			x++; tempLine=(String)lines.elementAt( x );
		}

		// Split upper-case offset data
		Vector upperCharVector=splitString( ",", tempLine );

		// Split lower-case offset data
		x++; tempLine=(String)lines.elementAt( x );
		while( tempLine.length() == 0 ||
			tempLine.startsWith( "#" ) ||
			tempLine.startsWith( "$" ) ) {

			if( tempLine.startsWith( "$" ) ) {
				// Found a configuration setting
				parseSetting( tempLine );
			}
			x++; tempLine=(String)lines.elementAt( x );
		}
		Vector lowerCharVector=splitString( ",", tempLine );

		// Split number offset data
		x++; tempLine=(String)lines.elementAt( x );
		while( tempLine.length() == 0 ||
			tempLine.startsWith( "#" ) ||
			tempLine.startsWith( "$" ) ) {

			if( tempLine.startsWith( "$" ) ) {
				// Found a configuration setting
				parseSetting( tempLine );
			}
			x++; tempLine=(String)lines.elementAt( x );
		}
		Vector numCharVector=splitString( ",", tempLine );

		// Split symbol offset data
		x++; tempLine=(String)lines.elementAt( x );
		while( tempLine.length() == 0 ||
			tempLine.startsWith( "#" ) ||
			tempLine.startsWith( "$" ) ) {

			if( tempLine.startsWith( "$" ) ) {
				// Found a configuration setting
				parseSetting( tempLine );
			}
			x++; tempLine=(String)lines.elementAt( x );
		}
		Vector symbolCharVector=splitString( ",", tempLine );

		// Create integer arrays for character offset information
		upperCharWidths=new int[ UPPER_CHARS ];
		upperCharOffsets=new int[ UPPER_CHARS ];

		lowerCharWidths=new int[ LOWER_CHARS ];
		lowerCharOffsets=new int[ LOWER_CHARS ];

		numCharWidths=new int[ NUMBER_CHARS ];
		numCharOffsets=new int[ NUMBER_CHARS ];

		symbolCharWidths=new int[ SYMBOL_CHARS ];
		symbolCharOffsets=new int[ SYMBOL_CHARS ];

		// Initialise arrays
		x=0;
		while( x < upperCharWidths.length ) {
			// The left index is evaluated before x++, so both arrays are set at the same slot.
			upperCharWidths[ x ]=upperCharOffsets[ x++ ]=0;
		}

		x=0;
		while( x < lowerCharWidths.length ) {
			lowerCharWidths[ x ]=lowerCharOffsets[ x++ ]=0;
		}

		x=0;
		while( x < numCharWidths.length ) {
			numCharWidths[ x ]=numCharOffsets[ x++ ]=0;
		}

		x=0;
		while( x < symbolCharWidths.length ) {
			symbolCharWidths[ x ]=symbolCharOffsets[ x++ ]=0;
		}

		// Read in uppercase data
		Enumeration tempEnum=upperCharVector.elements();
		int currentChar=0;
		int width, offset=0;
		String tempString;

		while( tempEnum.hasMoreElements() ) {

			// Widths beyond the slot count are ignored; missing ones leave width and offset at
			// zero.
			if( currentChar < upperCharWidths.length ) {
				tempString=((String)tempEnum.nextElement()).trim();

				// A non-numeric entry throws NumberFormatException out of the constructor.
				width=Integer.parseInt( tempString );
				upperCharWidths[ currentChar ]=width;
				upperCharOffsets[ currentChar ]=offset;
				// Offsets are running sums of width plus the PNG gap, so widths 5, 7, 6 with a gap
				// of 1 give offsets 0, 6 and 14.
				offset+=(width + sourceCharacterSpacing);
				currentChar++;

			} else {
				if( debug ) {
					System.out.println( "Warning: Too many character widths defined for uppercase characters" );
				}
				break;
			}
		}

		if( currentChar < upperCharWidths.length ) {
			if( debug ) {
				System.out.println( "Warning: Missing " + (upperCharWidths.length - currentChar) + " character definitions for uppercase characters" );
			}
		} else {
			if( debug ) {
				System.out.println( "Successfully parsed " + currentChar + " uppercase characters" );
			}
		}

		// Read in lowercase data
		tempEnum=lowerCharVector.elements();
		currentChar=0;
		width=offset=0;

		while( tempEnum.hasMoreElements() ) {

			if( currentChar < lowerCharWidths.length ) {
				tempString=((String)tempEnum.nextElement()).trim();

				width=Integer.parseInt( tempString );
				lowerCharWidths[ currentChar ]=width;
				lowerCharOffsets[ currentChar ]=offset;
				offset+=(width + sourceCharacterSpacing);
				currentChar++;

			} else {
				if( debug ) {
					System.out.println( "Warning: Too many character widths defined for lowercase characters" );
				}
				break;
			}
		}

		if( currentChar < lowerCharWidths.length ) {
			if( debug ) {
				System.out.println( "Warning: Missing " + (lowerCharWidths.length - currentChar) + " character definitions for lowercase characters" );
			}
		} else {
			if( debug ) {
				System.out.println( "Successfully parsed " + currentChar + " lowercase characters" );
			}
		}

		// Read in number data
		tempEnum=numCharVector.elements();
		currentChar=0;
		width=offset=0;

		while( tempEnum.hasMoreElements() ) {

			if( currentChar < numCharWidths.length ) {
				tempString=((String)tempEnum.nextElement()).trim();

				width=Integer.parseInt( tempString );
				numCharWidths[ currentChar ]=width;
				numCharOffsets[ currentChar ]=offset;
				offset+=(width + sourceCharacterSpacing);

				currentChar++;

			} else {
				if( debug ) {
					System.out.println( "Warning: Too many character widths defined for number characters" );
				}
				break;
			}
		}

		if( currentChar < numCharWidths.length ) {
			if( debug ) {
				System.out.println( "Warning: Missing " + (numCharWidths.length - currentChar) + " character definitions for number characters" );
			}
		} else {
			if( debug ) {
				System.out.println( "Successfully parsed " + currentChar + " number characters" );
			}
		}

		// Read in symbol data
		tempEnum=symbolCharVector.elements();
		currentChar=0;
		width=offset=0;

		while( tempEnum.hasMoreElements() ) {

			if( currentChar < symbolCharWidths.length ) {
				tempString=((String)tempEnum.nextElement()).trim();

				width=Integer.parseInt( tempString );
				symbolCharWidths[ currentChar ]=width;
				symbolCharOffsets[ currentChar ]=offset;
				offset+=(width + sourceCharacterSpacing);

				currentChar++;

			} else {
				if( debug ) {
					System.out.println( "Warning: Too many character widths defined for symbol characters" );
				}
				break;
			}
		}

		if( currentChar < symbolCharWidths.length ) {
			if( debug ) {
				System.out.println( "Warning: Missing " + (symbolCharWidths.length - currentChar) + " character definitions for symbol characters" );
			}
		} else {
			if( debug ) {
				System.out.println( "Successfully parsed " + currentChar + " symbol characters" );
			}
		}
		lines=null;
		upperCharVector=lowerCharVector=numCharVector=symbolCharVector=null;

		if( useAdvancedImageProcessing ) {

			upperCharImage=new Image[ UPPER_CHARS ];
			lowerCharImage=new Image[ LOWER_CHARS ];
			numCharImage=new Image[ NUMBER_CHARS ];
			symbolCharImage=new Image[ SYMBOL_CHARS ];

			for( x=0; x < upperCharWidths.length; x++ ) {
				try {
					if( upperCharWidths[ x ] > 0 ) {
						if( !useOldAIP ) {
							int[] temp=new int[ upperCharWidths[ x ] * fontHeight ];

							// Copies the glyph cell into its own image; the scan length equals the
							// glyph width so the pixel array is packed, and alpha processing keeps
							// transparent pixels transparent.
							fontImage.getRGB( temp, 0, upperCharWidths[ x ], upperCharOffsets[ x ], 0, upperCharWidths[ x ], fontHeight );
							upperCharImage[ x ]=Image.createRGBImage( temp, upperCharWidths[ x ], fontHeight, true );
						} else {
							// Region copy of the glyph cell from the sheet, used only when
							// useOldAIP is set.
							upperCharImage[ x ]=Image.createImage( fontImage, upperCharOffsets[ x ], 0, upperCharWidths[ x ], fontHeight, Sprite.TRANS_NONE );
						}
					} else {
						upperCharImage[ x ]=null;
					}
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}

			for( x=0; x < lowerCharWidths.length; x++ ) {
				try {
					if( lowerCharWidths[ x ] > 0 ) {
						if( !useOldAIP ) {
							int[] temp=new int[ lowerCharWidths[ x ] * fontHeight ];

							// Lowercase glyphs are read from the second row, one font height plus
							// one gap pixel below the top.
							fontImage.getRGB( temp, 0, lowerCharWidths[ x ], lowerCharOffsets[ x ], fontHeight + 1, lowerCharWidths[ x ], fontHeight );
							lowerCharImage[ x ]=Image.createRGBImage( temp, lowerCharWidths[ x ], fontHeight, true );
						} else {
							lowerCharImage[ x ]=Image.createImage( fontImage, lowerCharOffsets[ x ], fontHeight + 1, lowerCharWidths[ x ], fontHeight, Sprite.TRANS_NONE );
						}
					} else {
						lowerCharImage[ x ]=null;
					}
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}

			for( x=0; x < numCharWidths.length; x++ ) {
				try {
					if( numCharWidths[ x ] > 0 ) {
						if( !useOldAIP ) {
							int[] temp=new int[ numCharWidths[ x ] * fontHeight ];

							// Number glyphs are read from the third row, two font heights plus two
							// gap pixels below the top.
							fontImage.getRGB( temp, 0, numCharWidths[ x ], numCharOffsets[ x ], (fontHeight << 1) + 2, numCharWidths[ x ], fontHeight );
							numCharImage[ x ]=Image.createRGBImage( temp, numCharWidths[ x ], fontHeight, true );
						} else {
							numCharImage[ x ]=Image.createImage( fontImage, numCharOffsets[ x ], (fontHeight << 1) + 2, numCharWidths[ x ], fontHeight, Sprite.TRANS_NONE );
						}
					} else {
						numCharImage[ x ]=null;
					}
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}

			for( x=0; x < symbolCharWidths.length; x++ ) {
				try {
					if( symbolCharWidths[ x ] > 0 ) {
						if( !useOldAIP ) {
							int[] temp=new int[ symbolCharWidths[ x ] * fontHeight ];

							// Symbol glyphs are read from the fourth row, three font heights plus
							// three gap pixels below the top.
							fontImage.getRGB( temp, 0, symbolCharWidths[ x ], symbolCharOffsets[ x ], (fontHeight * 3) + 3, symbolCharWidths[ x ], fontHeight );
							symbolCharImage[ x ]=Image.createRGBImage( temp, symbolCharWidths[ x ], fontHeight, true );
						} else {
							symbolCharImage[ x ]=Image.createImage( fontImage, symbolCharOffsets[ x ], (fontHeight * 3) + 3, symbolCharWidths[ x ], fontHeight, Sprite.TRANS_NONE );
						}
					} else {
						symbolCharImage[ x ]=null;
					}
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}

			// Only the per-glyph images are kept; drawing for this instance always takes the
			// per-glyph path.
			fontImage=null;
		}
	}


	private void parseSetting( String setting ) {
		String settingName="";
		String settingValue="";

		if( debug ) {
			System.out.println( "Parsing setting " + setting );
		}

		if( setting.startsWith( "$" ) ) {

			// Remove leading '$' character
			setting=setting.substring( 1 );

			// check that the line contains  a valid setting
			int settingPos=setting.indexOf( "=" );

			if( settingPos >= 0 ) {
				settingName=setting.substring( 0, settingPos ).toLowerCase().trim();
				settingValue=setting.substring( settingPos + 1 ).toLowerCase().trim();

				// Process the setting information accordingly
				if( settingName.equals( "baseline" ) ) {
					try {
						baseline=Integer.parseInt( settingValue );
					} catch( NumberFormatException e ) {
						System.out.println( "Warning: Illegal integer setting value $" + setting );
					}

				} else if( settingName.equals( "colour" ) ) {
					try {
						// Values are lowercased and parsed as decimal, so a hex form such as
						// 0xff0000 is rejected with a warning.
						fontColour=Integer.parseInt( settingValue );
					} catch( NumberFormatException e ) {
						System.out.println( "Warning: Illegal integer setting value $" + setting );
					}

				} else if( settingName.equals( "png_character_spacing" ) ) {
					try {
						sourceCharacterSpacing=Integer.parseInt( settingValue );
					} catch( NumberFormatException e ) {
						System.out.println( "Warning: Illegal integer setting value $" + setting );
					}

				} else if( settingName.equals( "font_spacing" ) ) {
					try {
						fontSpacing=Integer.parseInt( settingValue );
					} catch( NumberFormatException e ) {
						System.out.println( "Warning: Illegal integer setting value $" + setting );
					}

				} else if( settingName.equals( "space_width" ) ) {
					try {
						spaceWidth=Integer.parseInt( settingValue );
					} catch( NumberFormatException e ) {
						System.out.println( "Warning: Illegal integer setting value $" + setting );
					}
				}

			} else {
				System.out.println( "Warning: Invalid setting $" + setting );
			}
		}
	}


/**
 * Draws the string on the graphics context at the specified
 * offset coordinates
 *
 * @param g graphics Graphics object to draw to (usually just pass to paint method)
 * @param s String to draw
 * @param x X coordinate of the left edge of the string
 * @param y Y coordinate of the top edge of the string
 *
 * @return the number of lines drawn
 */
	public int drawString( Graphics g, String s, int x, int y ) {
		return( drawString( g, s, x, y, -1, 0 ) );
	}


/**
 * Draws the string on the graphics context at the specified
 * offset coordinates using the specified background color.
 *
 * @param g graphics Graphics object to draw to (usually just pass to paint method)
 * @param s String to draw
 * @param x X coordinate of the left edge of the string
 * @param y Y coordinate of the top edge of the string
 * @param backgroundColour background colour with which to fill entire background area
 *
 * @return the number of lines drawn
 */
	public int drawString( Graphics g, String s, int x, int y, int backgroundColour ) {
		return( drawString( g, s, x, y, backgroundColour, 0 ) );
	}


/**
 * Draws the string centered horizontally within the given width.
 *
 * @param g graphics Graphics object to draw to (usually just pass to paint method)
 * @param s String to draw
 * @param canvasWidth width to center the string in
 * @param y Y coordinate of the top edge of the string
 *
 * @return the number of lines drawn
 */
	public int drawCenteredString( Graphics g, String s, int canvasWidth, int y ) {
		// Integer division; a string wider than canvasWidth gives a negative x.
		int x=(canvasWidth - stringWidth( s )) / 2;
		return( drawString( g, s, x, y ) );
	}


/**
 * Draws the string on the graphics context at the specified
 * offset coordinates
 *
 * @param g graphics Graphics object to draw to (usually just pass to paint method)
 * @param s String to draw
 * @param x X coordinate of the left edge of the string
 * @param y Y coordinate of the top edge of the string
 * @param backgroundColour -1 for no backgroundColour, otherwise RGB integer defining the background colour for the string
 * @param maxWidth causes string to be wrapped if the width is exceeded (0 = do nothing)
 *
 * @return the number of lines drawn
 */
	public int drawString( Graphics g, String s, int x, int y, int backgroundColour, int maxWidth ) {
		int offset=0;
		// Starts at one for the first line; each '\n' adds one, a trailing one included, and text
		// from wrapString always ends with one.
		int newlines=1; // immediately prints one newline

		int clipX, clipY, clipWidth, clipHeight;

		// Attempt to word wrap and split into array
		if( maxWidth > 0 ) {
			s=wrapString( s, maxWidth );
		}

		// Convert string to char array
		char[] charArray=s.toCharArray();

		// A negative colour such as -1 means no background; the fill is one font height tall and
		// as wide as the whole character array, newlines adding nothing to the width.
		if( backgroundColour >= 0 ) {
			int w=stringWidth( charArray );
			g.setColor( backgroundColour );
			g.fillRect( x, y, w, fontHeight );
		}

		// Per-glyph images need no clipping; the other branch draws the whole sheet through a clip
		// window.
		if( useAdvancedImageProcessing ) {
			for( int c=0; c < charArray.length; c++ ) {

				// Only draw characters that lie within the canvas area
				int canRender=1;
				// Glyphs are drawn only while their left edge lies between -15 and the canvas
				// width and the line overlaps the canvas rows; skipped glyphs still advance the
				// offset, so skipping never changes the layout.
				if( (x + offset <= canvasWidth) && (x + offset >= -15) ) {
					if( y < canvasY - fontHeight || y > canvasY + canvasHeight ) {
						canRender=0;
					}
				} else {
					canRender=0;
				}

				int ch=charArray[ c ];
				if( charArray[ c ] == '\n' ) {
					y+=fontHeight;
					offset=0;
					newlines++;
				} else if( ch == 32 ) { // space
					offset+=spaceWidth;
				} else if( ch >= 33 && ch <= 47 ) { // !"#$%&'()*+,-./
					// Symbol slots 0-14 hold '!' to '/', 15-20 hold '[' to '`', 21-24 hold '{' to
					// '~' and 25 holds '£', 26 in all to match SYMBOL_CHARS.
					ch=ch - 33;
					if( canRender != 0 ) {
						// Glyphs of zero width, and glyphs whose image failed to build, have a
						// null image; they draw nothing but still advance by fontSpacing.
						if( symbolCharImage[ ch ] != null ) {
							g.drawImage( symbolCharImage[ ch ], x + offset, y, Graphics.TOP | Graphics.LEFT );
						}
					}
					// Advance offset
					offset+=symbolCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x30 && ch <= 0x40 ) { // 0-9 : ; < = > ? @
					// '0' to '@' map to slots 0-16, which is why NUMBER_CHARS is 17.
					ch=ch - 48;
					if( canRender != 0 ) {
						if( numCharImage[ ch ] != null ) {
							g.drawImage( numCharImage[ ch ], x + offset, y, Graphics.TOP | Graphics.LEFT );
						}
					}
					// Advance offset
					offset+=numCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x41 && ch <= 0x5a ) { // A - Z
					ch=ch - 65;
					if( canRender != 0 ) {
						if( upperCharImage[ ch ] != null ) {
							g.drawImage( upperCharImage[ ch ], x + offset, y, Graphics.TOP | Graphics.LEFT );
						}
					}
					// Advance offset
					offset+=upperCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x5b && ch <= 0x60 ) { // [ \ ] ^ _ `
					// '[' lands on slot 15, straight after the fifteen symbols '!' to '/'.
					ch=ch - 91 + 15;
					if( canRender != 0 ) {
						if( symbolCharImage[ ch ] != null ) {
							g.drawImage( symbolCharImage[ ch ], x + offset, y, Graphics.TOP | Graphics.LEFT );
						}
					}
					// Advance offset
					offset+=symbolCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x61 && ch <= 0x7a ) { // a - z
					ch=ch - 97;
					if( canRender != 0 ) {
						if( lowerCharImage[ ch ] != null ) {
							g.drawImage( lowerCharImage[ ch ], x + offset, y, Graphics.TOP | Graphics.LEFT );
						}
					}
					// Advance offset
					offset+=lowerCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x7b && ch <= 0x7e ) { // { | } ~
					// '{' lands on slot 21, after the six symbols '[' to '`'.
					ch=ch - 123 + 21;
					if( canRender != 0 ) {
						if( symbolCharImage[ ch ] != null ) {
							g.drawImage( symbolCharImage[ ch ], x + offset, y, Graphics.TOP | Graphics.LEFT );
						}
					}
					// Advance offset
					offset+=symbolCharWidths[ ch ] + fontSpacing;

				} else if( ch == 0xa3 ) { // £
					// '£' takes the last symbol slot, 25.
					ch=ch - 163 + 25;
					if( canRender != 0 ) {
						if( symbolCharImage[ ch ] != null ) {
							g.drawImage( symbolCharImage[ ch ], x + offset, y, Graphics.TOP | Graphics.LEFT );
						}
					}
					// Advance offset
					offset+=symbolCharWidths[ ch ] + fontSpacing;

				} else {
					// Unmapped characters such as tab or '\r' draw nothing and do not move the
					// offset.
					System.out.println( "Warning: No symbol for " + charArray[ c ] + " (" + ch + ")" );
				}
			}

		} else {
			// Save Clip values
			clipX=g.getClipX();
			clipY=g.getClipY();
			clipWidth=g.getClipWidth();
			clipHeight=g.getClipHeight();

			for( int c=0; c < charArray.length; c++ ) {

				int canRender=1;
				if( (x + offset <= canvasWidth) && (x + offset >= -15) ) {
					if( y < canvasY - fontHeight || y > canvasY + canvasHeight ) {
						canRender=0;
					}
				} else {
					canRender=0;
				}
				int ch=charArray[ c ];

				if( charArray[ c ] == '\n' ) {
					y+=fontHeight;
					offset=0;
					newlines++;
				} else if( ch == 32 ) { // space
					offset+=spaceWidth;
				} else if( ch >= 33 && ch <= 47 ) { // !"#$%&'()*+,-./
					ch=ch - 33;
					if( canRender != 0 ) {
						g.setClip( x + offset, y, symbolCharWidths[ ch ], fontHeight );
						// Clipped to the glyph cell, the whole sheet is drawn shifted up so the
						// symbol row, which starts three font heights plus three gap pixels down,
						// lands on y; with a font height of 14 the sheet is drawn at y - 45.
						g.drawImage( fontImage, x - symbolCharOffsets[ ch ] + offset, y - (fontHeight << 1) - fontHeight - 3, Graphics.TOP | Graphics.LEFT );
					}
					// Advance offset
					offset+=symbolCharWidths[ ch ] + fontSpacing;
				} else if( ch >= 0x30 && ch <= 0x40 ) { // 0-9 : ; < = > ? @
					ch=ch - 48;
					if( canRender != 0 ) {
						g.setClip( x + offset, y, numCharWidths[ ch ], fontHeight );
						// The number row starts two font heights plus two gap pixels down, so the
						// sheet is shifted up by that amount.
						g.drawImage( fontImage, x - numCharOffsets[ ch ] + offset, y - (fontHeight << 1) - 2, Graphics.TOP | Graphics.LEFT );
					}
					// Advance offset
					offset+=numCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x41 && ch <= 0x5a ) { // A - Z
					ch=ch - 65;
					if( canRender != 0 ) {
						g.setClip( x + offset, y, upperCharWidths[ ch ], fontHeight );
						// The uppercase row is at the top of the sheet, so only the horizontal
						// shift is needed.
						g.drawImage( fontImage, x - upperCharOffsets[ ch ] + offset, y, Graphics.TOP | Graphics.LEFT );
					}
					// Advance offset
					offset+=upperCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x5b && ch <= 0x60 ) { // [ \ ] ^ _ `
					ch=ch - 91 + 15;
					if( canRender != 0 ) {
						g.setClip( x + offset, y, symbolCharWidths[ ch ], fontHeight );
						g.drawImage( fontImage, x - symbolCharOffsets[ ch ] + offset, y - (fontHeight << 1) - fontHeight - 3, Graphics.TOP | Graphics.LEFT );
					}
					// Advance offset
					offset+=symbolCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x61 && ch <= 0x7a ) { // a - z
					ch=ch - 97;
					if( canRender != 0 ) {
						g.setClip( x + offset, y, lowerCharWidths[ ch ], fontHeight );
						// The lowercase row starts one font height plus one gap pixel down.
						g.drawImage( fontImage, x - lowerCharOffsets[ ch ] + offset, y - fontHeight - 1, Graphics.TOP | Graphics.LEFT );
					}
					// Advance offset
					offset+=lowerCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x7b && ch <= 0x7e ) { // { | } ~
					ch=ch - 123 + 21;
					if( canRender != 0 ) {
						g.setClip( x + offset, y, symbolCharWidths[ ch ], fontHeight );
						g.drawImage( fontImage, x - symbolCharOffsets[ ch ] + offset, y - (fontHeight << 1) - fontHeight - 3, Graphics.TOP | Graphics.LEFT );
					}
					// Advance offset
					offset+=symbolCharWidths[ ch ] + fontSpacing;

				} else if( ch == 0xa3 ) { // £
					ch=ch - 163 + 25;
					if( canRender != 0 ) {
						g.setClip( x + offset, y, symbolCharWidths[ ch ], fontHeight );
						g.drawImage( fontImage, x - symbolCharOffsets[ ch ] + offset, y - (fontHeight << 1) - fontHeight - 3, Graphics.TOP | Graphics.LEFT );
					}
					// Advance offset
					offset+=symbolCharWidths[ ch ] + fontSpacing;

				} else {
					System.out.println( "Warning: No symbol for " + charArray[ c ] + " (" + ch + ")" );
				}
			}
			// Restore clipping
			g.setClip( clipX, clipY, clipWidth, clipHeight );
		}

		return( newlines );
	}


	/**
	 * Get the width of a string in pixels
	 *
	 * @param s String to return bounds for
	 */
	public int stringWidth( String s ) {
		// Return length of given string
		return( stringWidth( s.toCharArray() ) );
	}


	/**
	 * Get the width of a string in pixels
	 *
	 * @param s String converted to char array to return bounds for
	 */
	public int stringWidth( char[] s ) {
		int r=0;
		int ch=0;
		try {
			// Summed from the end; the order does not change the total.
			for( int x=s.length; x != 0; x-- ) {

				ch=s[ x - 1 ];
				if( ch == 32 ) { // space
					r+=spaceWidth;
				} else if( ch >= 33 && ch <= 47 ) { // !"#$%&'()*+,-./
					ch=ch - 33;
					// Every glyph adds its width plus fontSpacing, the last included, so "Ab" with
					// widths 6 and 5 and spacing 1 measures 13; a space adds spaceWidth alone.
					r+=symbolCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x30 && ch <= 0x40 ) { // 0-9 : ; < = > ? @
					ch=ch - 48;
					r+=numCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x41 && ch <= 0x5a ) { // A - Z
					ch=ch - 65;
					r+=upperCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x5b && ch <= 0x60 ) { // [ \ ] ^ _ `
					ch=ch - 91 + 15;
					r+=symbolCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x61 && ch <= 0x7a ) { // a - z
					ch=ch - 97;
					r+=lowerCharWidths[ ch ] + fontSpacing;

				} else if( ch >= 0x7b && ch <= 0x7e ) { // { | } ~
					ch=ch - 123 + 21;
					r+=symbolCharWidths[ ch ] + fontSpacing;

				} else if( ch == 0xa3 ) { // £
					ch=ch - 163 + 25;
					r+=symbolCharWidths[ ch ] + fontSpacing;
				}
			}
		} catch( Exception e ) {
			System.out.println( "offset=" + ch );
		}
		return( r );
	}


	/**
	 * Get the width of a single character in pixels
	 *
	 * @param c character
	 */
	public int charWidth( char c ) {
		int r=0;

		int ch=c;
		// Space returns spaceWidth without fontSpacing; unmapped characters return 0.
		if( ch == 32 ) { // space
			r=spaceWidth;
		} else if( ch >= 33 && ch <= 47 ) { // !"#$%&'()*+,-./
			ch=ch - 33;
			r=symbolCharWidths[ ch ] + fontSpacing;

		} else if( ch >= 0x30 && ch <= 0x40 ) { // 0-9 : ; < = > ? @
			ch=ch - 48;
			r=numCharWidths[ ch ] + fontSpacing;

		} else if( ch >= 0x41 && ch <= 0x5a ) { // A - Z
			ch=ch - 65;
			r=upperCharWidths[ ch ] + fontSpacing;

		} else if( ch >= 0x5b && ch <= 0x60 ) { // [ \ ] ^ _ `
			ch=ch - 91 + 15;
			r=symbolCharWidths[ ch ] + fontSpacing;

		} else if( ch >= 0x61 && ch <= 0x7a ) { // a - z
			ch=ch - 97;
			r=lowerCharWidths[ ch ] + fontSpacing;

		} else if( ch >= 0x7b && ch <= 0x7e ) { // { | } ~
			ch=ch - 123 + 21;
			r=symbolCharWidths[ ch ] + fontSpacing;

		} else if( ch == 0xa3 ) { // £
			ch=ch - 163 + 25;
			r=symbolCharWidths[ ch ] + fontSpacing;
		}

		return( r );
	}

/**
 * Returns fonts height
 *
 * @return the height of the font in pixels
 */
	public int getFontHeight() {
		return( fontHeight );
	}


/**
 * Same as above
 *
 * @see #getFontHeight()
 *
 * @return the height of the font in pixels
 */
	public int getHeight() {
		return( fontHeight );
	}


/**
 * Increase or decrease the pixel spacing between
 * characters in a string.
 *
 * @param amount pixel gap between characters in a string
 */
	public void setFontSpacing( int amount ) {
		fontSpacing=amount;
	}


/**
 * Get the pixel gap between characters in a string.
 *
 * @return fontSpacing value
 */
	public int getFontSpacing() {
		return( fontSpacing );
	}


/**
 * Set space width independent of all other characters
 *
 * @param spaceWidth the new space width value
 */
	public void setSpaceWidth( int spaceWidth ) {
		this.spaceWidth=spaceWidth;
	}


/**
 * Retrieves the space width
 */
	public int getSpaceWidth() {
		return( spaceWidth );
	}


/**
 * Load a resource from the classpath into a String and return it.
 *
 * @param resource Resource name to load
 *
 * @return String containing the resource data, or an empty string on failure
 */
	private String loadTextResource( String resource ) {

		StringBuffer sb=new StringBuffer();
		try {
			int a;
			InputStream in=null;
			if( (in=getClass().getResourceAsStream( resource )) == null ) {
				System.out.println( "Unable to load text resource: " + resource );
				return( "" );
			}

			// Bytes are cast straight to char without charset decoding, so each byte becomes one
			// char in the range 0-255.
			while( (a=in.read()) != -1 )
				sb.append( (char)a );
			in.close();

		} catch( Exception e ) {
			System.out.println( "Unable to load text resource: " + resource );
			return( "" );
		}

		return( sb.toString() );
	}


	/** Split a string by sep and place each substring into a vector */
	public static Vector splitString( String sep, String input ) {
		Vector str=new Vector();
		int posStart=0, posEnd=0, count=0;

		// The number of pieces is capped at the trimmed input length, so whitespace-only input
		// gives an empty vector.
		int length=input.trim().length();
		while( count < length ) {
			posEnd=input.indexOf( sep );
			if( posEnd >= 0 ) {
				// posStart stays 0 because the consumed part is cut off the input on each pass;
				// adjacent separators yield empty strings.
				str.addElement( input.substring( posStart, posEnd ) );
				input=input.substring( posEnd + sep.length(), input.length() );
				count++;
			} else {
				// A trailing remainder is added only when non-empty, so "5,7,6," and "5,7,6" both
				// give three pieces.
				if( input.length() > 0 ) {
					str.addElement( input );
				}
				break;
			}
		}
		return( str );
	}

	/** Split a string by sep and place each substring into an array */
	public static String[] splitStringToArray( String sep, String input ) {
		Vector vec=splitString( sep, input );
		String[] array=new String[ vec.size() ];

		int i=0;
		// Drains the vector from the front, keeping the order of the pieces.
		while( !vec.isEmpty() ) {
			array[ i++ ]=(String)vec.firstElement();
			vec.removeElementAt( 0 );
		}
		vec=null;
		return( array );
	}

	private String arrayToString( int[] i ) {
		StringBuffer r=new StringBuffer( "[" );
		for( int x=0; x < i.length; x++ ) {
			if( x > 0 ) {
				r.append( ',' );
			}
			r.append( i[ x ] );
		}
		r.append( ']' );

		return( r.toString() );
	}


	// Methods for text wrapping:

	/**
	 * Wrap a string to a given number of pixels
	 *
	 * @param s String to wrap
	 * @param maxWidth Maximum width in pixels of each line
	 *
	 * @return array containing the wrapped lines
	 */
	public String[] wrap( String s, int maxWidth ) {
		return( splitStringToArray( "\n", wrapString( s, maxWidth ) ) );
	}


	/**
	 * Wrap a string to a given number of pixels
	 *
	 * @param s String to wrap
	 * @param maxWidth Maximum width in pixels of each line
	 *
	 * @return String with hard newlines after each wrapped line
	 */
	public String wrapString( String s, int maxWidth ) {
		StringBuffer newString=new StringBuffer( "" );
		Vector textVector=splitString( "\n", s );
		int textVectorSize=textVector.size();
		int lineWidth, wordWidth;
		Vector unwrappedWords;
		int unwrappedWordCount;

		String currentWord;
		for( int x=0; x < textVectorSize; x++ ) {

			// Each line is trimmed and split on single spaces, so a run of spaces gives empty
			// words.
			unwrappedWords=splitString( " ", ((String)textVector.elementAt( x )).trim() );
			unwrappedWordCount=unwrappedWords.size();
			lineWidth=0;

			for( int z=0; z < unwrappedWordCount; z++ ) {

				currentWord=(String)unwrappedWords.elementAt( z );
				wordWidth=stringWidth( currentWord );

				// The test always counts one space, and a word that would exactly reach maxWidth moves
				// to the next line.
				if( lineWidth + spaceWidth + wordWidth >= maxWidth ) {

					newString.append( '\n' );

					// A word wider than maxWidth is broken across lines with dashes by wrapWord.
					if( wordWidth > maxWidth ) {
						// we need to word wrap again
						String wrappedWord=wrapWord( currentWord, maxWidth );
						newString.append( wrappedWord );
						// Only the last piece of the word stands on the line that goes on.
						lineWidth=stringWidth( wrappedWord.substring( wrappedWord.lastIndexOf( '\n' ) + 1 ) );

					} else {
						// Fits on the new line
						newString.append( currentWord );
						lineWidth=wordWidth;
					}

				} else {
					// We have enough space for it all on the current line
					if( lineWidth > 0 ) {
						newString.append( ' ' );
						lineWidth+=spaceWidth;
					}

					newString.append( currentWord );
					lineWidth+=wordWidth;
				}
			}

			// Every source line, the last included, ends with '\n'.
			newString.append( "\n" );
		}
		return( newString.toString() );
	}


	private String wrapWord( String s, int maxWidth ) {
		StringBuffer newString=new StringBuffer( "" );

		int dashWidth=charWidth( '-' );
		int lineWidth=0;
		int charWidth;
		for( int z=0, length=s.length(); z < length; z++ ) {
			char c=s.charAt( z );
			// The local charWidth and the method charWidth( c ) share a name; Java keeps variables
			// and methods apart.
			charWidth=charWidth( c );

			// A character stays on the line only if a dash would still fit after it; with maxWidth
			// 20, a dash of 4 and 6-pixel characters, "abcd" becomes "ab-\ncd".
			if( lineWidth + dashWidth + charWidth( c ) > maxWidth ) {
				// We need to create a new line, start again
				newString.append( '-' );
				newString.append( '\n' );
				newString.append( c );
				lineWidth=charWidth;

			} else {
				// We have enough space to keep going
				newString.append( c );
				lineWidth+=charWidth;
			}
		}
		return( newString.toString() );
	}


	/**
	 * This removes images from memory. Call when image is not needed anymore.
	 */
	public void purge() {
		// Afterwards the width arrays are null, so drawing or measuring any glyph fails;
		// stringWidth catches this and returns what it had summed.
		fontImage=null;
		upperCharWidths=upperCharOffsets=lowerCharWidths=lowerCharOffsets=
			numCharWidths=numCharOffsets=symbolCharWidths=symbolCharOffsets=null;

		if( useAdvancedImageProcessing ) {
			if( upperCharImage != null ) {
				for( int x=0; x < upperCharImage.length; x++ )
					upperCharImage[ x ]=null;
			}
			if( lowerCharImage != null ) {
				for( int x=0; x < lowerCharImage.length; x++ )
					lowerCharImage[ x ]=null;
			}
			if( numCharImage != null ) {
				for( int x=0; x < numCharImage.length; x++ )
					numCharImage[ x ]=null;
			}
			if( symbolCharImage != null ) {
				for( int x=0; x < symbolCharImage.length; x++ )
					symbolCharImage[ x ]=null;
			}
			symbolCharImage=null;
			numCharImage=null;
			lowerCharImage=null;
			upperCharImage=null;
		}

	}
}
