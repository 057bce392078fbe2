precision mediump float;
uniform sampler2D s_diffuse;
varying vec2 v_tc;
varying float v_light;
void main(){
gl_FragColor=vec4(texture2D(s_diffuse,v_tc).rgb*v_light,1.0);
}
