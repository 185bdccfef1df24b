// Stand-in for vudroid's PDF codec context (org.vudroid.pdfdroid.codec.PdfContext), a native PDF
// renderer that no registry serves. It only selects the PDF format for DecodeServiceBase.
package org.vudroid.pdfdroid.codec;

public class PdfContext {
}
