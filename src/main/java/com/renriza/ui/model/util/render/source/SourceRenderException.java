package com.renriza.ui.model.util.render.source;

/**Thrown when a file cannot be rendered.*/
public class SourceRenderException extends Exception {}
